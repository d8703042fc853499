package com.plugin.utils;

import android.content.Context;

/**
 * Reads the SDK's own settings (the file com.sp.sdk.utils.XPreferenceUtil writes), such as whether the
 * device activation has been reported.
 */
public class XPreferenceUtil {

    /**
     * Must match the file name the SDK writes, or every read returns the default.
     */
    static final String FILE_NAME = "sp_sdk_prefs";

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
