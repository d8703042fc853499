// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk.api.v2.GMMediationAdSdk). No ad network is
// reached: the ads it serves are local placeholders (see GMRewardAd and GMBannerAd).
package com.bytedance.msdk.api.v2;

import android.content.Context;

/**
 * Start-up of the ad SDK.
 */
public class GMMediationAdSdk {

    private static GMAdConfig config;

    public static synchronized void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Whether the SDK has been started.
     */
    public static synchronized boolean configLoadSuccess() {
        return config != null;
    }
}
