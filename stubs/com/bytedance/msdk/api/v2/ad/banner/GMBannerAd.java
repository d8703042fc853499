// Stand-in for the GroMore mediation ad SDK's banner (com.bytedance.msdk.api.v2.ad.banner.GMBannerAd). The
// banner is a local placeholder view.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * One banner ad: load it, then place its view.
 */
public class GMBannerAd {

    /**
     * Told how loading went.
     */
    public interface LoadCallback {
        void onAdLoaded();

        void onAdFailedToLoad(String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private View bannerView;

    public GMBannerAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the banner; fails when the ad SDK has not been started.
     */
    public void loadAd(final LoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    callback.onAdFailedToLoad("ad sdk not initialized");
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("广告");
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                view.setGravity(Gravity.CENTER);
                bannerView = view;
                callback.onAdLoaded();
            }
        });
    }

    /**
     * The loaded banner's view; null before it has loaded.
     */
    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        bannerView = null;
    }
}
