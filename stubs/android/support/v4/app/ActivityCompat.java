// Stand-in for the Android support library class android.support.v4.app.ActivityCompat (support-compat).
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

/**
 * Activity helpers that work on every API level.
 */
public class ActivityCompat {

    /**
     * Whether the activity should explain why it asks for the permission; before API 23 there is no
     * runtime permission and so nothing to explain.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
