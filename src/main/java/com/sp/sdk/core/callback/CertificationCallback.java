package com.sp.sdk.core.callback;

/**
 * Result of the real-name certification page: 1 = certified, 404 = failed or cancelled.
 */
public interface CertificationCallback {
    /**
     * code is 1 or 404; msg is text meant for the player.
     */
    void onResult(int code, String msg);
}
