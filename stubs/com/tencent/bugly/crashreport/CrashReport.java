// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport.CrashReport). The real one sends
// crashes to its own servers; this one only keeps the app id it was started with and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash reporting start-up.
 */
public class CrashReport {

    static String appId;

    /**
     * Starts crash reporting for the app id.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    /**
     * Settings for the reports: which package, version and process they come from.
     */
    public static class UserStrategy {

        String appPackageName;
        String appVersion;
        boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }
}
