package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings in the private SharedPreferences file "sp_sdk_prefs". A value is read back with
 * the type of the default given for it.
 */
public class XPreferenceUtil {
    static final String FILE_NAME = "sp_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer, Long or Float as itself and anything else as its text; null
     * removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Types not listed, such as Double, are stored as text and must be read back with a String
        // default.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Same as savePreference. */
    public static void setParam(Context context, String key, Object value) {
        savePreference(context, key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T defaultValue) {
        SharedPreferences sp = prefs(context);
        Object value;
        // The default's type picks the getter. Reading a key saved under another type throws
        // ClassCastException from SharedPreferences.
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // A null default reads the key as a String, so a null default only suits text values.
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        // Unchecked cast: T must be the boxed type of the default, or the caller gets a
        // ClassCastException.
        return (T) value;
    }
}
