/*
 * Keeps at most one banner ad attached to the activity's content frame. createView first tears
 * down the previous ad and view, then loads a new ad. The load callback attaches the banner only
 * while that ad is still the current one and the activity is alive, so a slow load from an earlier
 * call cannot add a second banner.
 */
package com.sp.sdk.gm.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.sp.sdk.gm.config.GMAdManagerHolder;

/**
 * Floats one banner ad over the game activity, across its whole width; type 1 places it at the top,
 * any other type at the bottom. A new banner replaces the one shown.
 */
public class BannerFloatManager {

    private static final int BANNER_HEIGHT_DP = 50;

    private static BannerFloatManager instance;
    private final Activity activity;
    private GMBannerAd bannerAd;
    private View bannerView;

    private BannerFloatManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized BannerFloatManager getInstance(Activity activity) {
        // A different activity gets a fresh manager, so views are never added to a stale activity.
        if (instance == null || instance.activity != activity) {
            instance = new BannerFloatManager(activity);
        }
        return instance;
    }

    public void createView(final int type) {
        GMAdManagerHolder.init(activity);
        removeView();
        final GMBannerAd ad = new GMBannerAd(activity);
        bannerAd = ad;
        ad.loadAd(new GMBannerAd.LoadCallback() {
            @Override
            public void onAdLoaded() {
                // bannerAd is compared by identity, so a result from an ad replaced by a later
                // createView is dropped.
                if (bannerAd != ad || activity.isFinishing()) {
                    return;
                }
                ViewGroup content = activity.findViewById(android.R.id.content);
                // 50 dp converted to pixels: at density 3.0 the height is 150 px.
                int height = (int) (BANNER_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                        type == 1 ? Gravity.TOP : Gravity.BOTTOM);
                bannerView = ad.getBannerView();
                content.addView(bannerView, lp);
            }

            // A failed load leaves nothing shown, since the old banner was already removed.
            @Override
            public void onAdFailedToLoad(String msg) {
            }
        });
    }

    private void removeView() {
        // The view is taken from whatever parent holds it before its ad is destroyed.
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }
}
