/*
 * Initialises the mediation ad SDK at most once per process, labelled with the app's display name.
 * The banner and reward helpers call init before each load, and the synchronized flag makes repeat
 * calls return at once.
 */
package com.sp.sdk.gm.config;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Starts the mediation ad SDK once per process, under the app's name.
 */
public class GMAdManagerHolder {

    private static boolean sInit;

    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        Context app = context.getApplicationContext();
        GMMediationAdSdk.initialize(app, new GMAdConfig.Builder()
                .setAppName(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString())
                .setDebug(false)
                .build());
        sInit = true;
    }
}
