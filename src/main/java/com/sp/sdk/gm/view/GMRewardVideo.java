package com.sp.sdk.gm.view;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.gm.config.GMAdManagerHolder;

/**
 * Plays one reward video for the game and tells it whether the reward was earned: code 1 when the
 * video was watched to the end, 0 when loading failed or the video closed without a reward.
 */
public class GMRewardVideo {

    private static GMRewardVideo instance;
    private final Activity activity;
    private boolean rewarded;

    private GMRewardVideo(Activity activity) {
        this.activity = activity;
    }

    public static synchronized GMRewardVideo getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new GMRewardVideo(activity);
        }
        return instance;
    }

    /**
     * Loads a reward video and plays it as soon as it is ready.
     */
    public void initRdVideo(final RewardVideoCallback callback) {
        GMAdManagerHolder.init(activity);
        // Reset on every call, so a reward verified in an earlier video cannot carry into this
        // result.
        rewarded = false;
        final GMRewardAd rewardAd = new GMRewardAd(activity);
        rewardAd.loadAd(new GMRewardAd.LoadCallback() {
            @Override
            public void onRewardVideoCached() {
                // The listener is set only once the video is cached, right before showing. On
                // close it reports whatever onRewardVerify last stored.
                rewardAd.setRewardAdListener(new GMRewardAd.Listener() {
                    @Override
                    public void onRewardedAdShow() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        rewarded = rewardVerify;
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        if (callback != null) {
                            // Called when the ad closes. Code 1 only if the SDK verified the
                            // reward before that.
                            callback.onResult(rewarded ? 1 : 0, rewarded ? "奖励已发放" : "未获得奖励");
                        }
                    }
                });
                rewardAd.showRewardAd(activity);
            }

            @Override
            public void onRewardVideoLoadFail(String msg) {
                if (callback != null) {
                    // A load failure reports code 0 with the SDK's message, and nothing is shown.
                    callback.onResult(0, "广告加载失败: " + msg);
                }
            }
        });
    }
}
