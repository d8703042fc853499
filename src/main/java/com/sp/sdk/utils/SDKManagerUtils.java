package com.sp.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public class SDKManagerUtils {

    /** The meta-data value as text, or null when the key is absent. */
    public static String getMetaValues(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null, never the text "null".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // Numeric manifest values come back as Integer or Float objects, so they are turned
            // into their text form: 123 becomes "123".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
