package com.sp.sdk.core.callback;

/**
 * Result of a channel extension method.
 */
public interface ExtendCallback {
    /**
     * code and msg are passed on as the channel's extension method returns them.
     */
    void onResult(int code, String msg);
}
