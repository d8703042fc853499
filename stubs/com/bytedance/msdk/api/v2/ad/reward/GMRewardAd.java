// Stand-in for the GroMore mediation ad SDK's reward video (com.bytedance.msdk.api.v2.ad.reward.GMRewardAd).
// The "video" is a full-screen placeholder over the activity that plays for PLAY_MILLIS, then reports
// completion and the reward and closes itself. Callbacks arrive on the main thread.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * One reward video: load it, then show it once.
 */
public class GMRewardAd {

    /**
     * How long the placeholder video plays.
     */
    public static final long PLAY_MILLIS = 3000;

    /**
     * Told how loading went.
     */
    public interface LoadCallback {
        void onRewardVideoCached();

        void onRewardVideoLoadFail(String msg);
    }

    /**
     * Told what happens while the video shows.
     */
    public interface Listener {
        void onRewardedAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify);

        void onRewardedAdClosed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean ready;

    public GMRewardAd(Activity activity) {
    }

    /**
     * Loads the video; fails when the ad SDK has not been started.
     */
    public void loadAd(final LoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    callback.onRewardVideoLoadFail("ad sdk not initialized");
                    return;
                }
                ready = true;
                callback.onRewardVideoCached();
            }
        });
    }

    public void setRewardAdListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Plays the loaded video over the activity.
     */
    public void showRewardAd(Activity host) {
        if (!ready) {
            return;
        }
        ready = false;
        final ViewGroup content = host.findViewById(android.R.id.content);
        final TextView video = new TextView(host);
        video.setText("广告视频播放中");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setGravity(Gravity.CENTER);
        video.setClickable(true);
        content.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onRewardedAdShow();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(video);
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true);
                    listener.onRewardedAdClosed();
                }
            }
        }, PLAY_MILLIS);
    }
}
