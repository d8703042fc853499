package com.sp.sdk.utils;

import android.app.Activity;

/**
 * Finds the process's open activities by class name.
 */
public class ActivityUtils {
    private static ActivityUtils instance;

    private ActivityUtils() {
    }

    public static synchronized ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    /**
     * Finishes, when finish is set, every open activity whose simple class name is the one given.
     */
    public void delActivity(String simpleClassName, boolean finish) {
        // getActivities returns a copy, so finishing activities does not change the list being
        // walked.
        for (final Activity activity : ContextUtils.getActivities()) {
            // With finish false nothing is done. A null entry or one already finishing is skipped.
            if (activity != null && activity.getClass().getSimpleName().equals(simpleClassName)
                    && finish && !activity.isFinishing()) {
                // Callers may be on a network thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }
    }
}
