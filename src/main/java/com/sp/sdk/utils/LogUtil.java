/*
 * Thin wrappers that hand a tag and message straight to android.util.Log at debug, info or error
 * level, with no filtering or formatting.
 */
package com.sp.sdk.utils;

import android.util.Log;

import com.sp.sdk.logic.Constant;

/**
 * Log output; the one-argument form logs under Constant.TAG.
 */
public class LogUtil {

    public static void d(String msg) {
        Log.d(Constant.TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
