package com.sp.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: true when already granted, otherwise the request is made and the answer
 * arrives in the activity's onRequestPermissionsResult with the given request code.
 */
public class PermissionUtils {

    /**
     * Below Android 6.0 (M) permissions are granted at install time, so there is nothing to ask
     * for and the answer is always true.
     */
    public static boolean checkPermissionAndRequest(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A false return only means the system dialog was asked for. The caller must wait for
        // onRequestPermissionsResult with requestCode before using the permission.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    /** Requests only those of the permissions not granted yet. */
    public static boolean checkMorePermissionAndRequest(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here: true, with no request.
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
