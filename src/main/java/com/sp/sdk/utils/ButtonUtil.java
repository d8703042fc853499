package com.sp.sdk.utils;

/**
 * Tells a repeated tap on the same view within a short time from a new one.
 */
public class ButtonUtil {
    private static final long DIFF = 500;
    private static long lastClickTime = 0;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        // A tap is fast only on the same view id within 500 ms. Every tap resets the clock, so
        // taps under 500 ms apart keep counting as fast.
        boolean fast = lastViewId == viewId && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastViewId = viewId;
        return fast;
    }
}
