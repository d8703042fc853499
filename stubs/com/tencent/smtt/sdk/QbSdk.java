// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.QbSdk, which loads the X5 core.
// Here no X5 core is ever loaded: the web views are drawn by the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Start-up of the X5 web view core.
 */
public class QbSdk {

    /**
     * Told how the core start-up went.
     */
    public interface PreInitCallback {
        /**
         * The core part is ready.
         */
        void onCoreInitFinished();

        /**
         * The web view part is ready; false when the X5 core is not in use and the system web view draws
         * the pages.
         */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Prepares the web view core and reports to the callback. No X5 core is present, so the system web
     * view serves and the callback hears false.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run at once here; X5 calls back later.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
