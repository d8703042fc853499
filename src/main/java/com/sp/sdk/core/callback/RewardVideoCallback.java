package com.sp.sdk.core.callback;

/**
 * Reward-video result: 1 = watched to the end (reward earned), other codes = not rewarded.
 */
public interface RewardVideoCallback {
    /**
     * Grant the reward only when code is 1.
     */
    void onResult(int code, String msg);
}
