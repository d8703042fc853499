/*
 * Stores the float ball's x and y position and its screen side under one key each in a private
 * SharedPreferences file. Each setter saves with apply, which writes in the background.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers where the float ball was left: its position and the screen side it sits on.
 */
public class PreferenceManager {
    private static final String FILE_NAME = "sp_float_prefs";
    private final SharedPreferences prefs;

    public PreferenceManager(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public float getFloatX() {
        // Gives 0 until a position has been saved.
        return prefs.getFloat("float_x", 0f);
    }

    public void setFloatX(float x) {
        prefs.edit().putFloat("float_x", x).apply();
    }

    public float getFloatY() {
        return prefs.getFloat("float_y", 0f);
    }

    public void setFloatY(float y) {
        prefs.edit().putFloat("float_y", y).apply();
    }

    public boolean isDisplayRight() {
        // Gives false, the left side, until a side has been saved.
        return prefs.getBoolean("display_right", false);
    }

    public void setDisplayRight(boolean right) {
        prefs.edit().putBoolean("display_right", right).apply();
    }
}
