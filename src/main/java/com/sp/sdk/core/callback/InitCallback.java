package com.sp.sdk.core.callback;

/**
 * SDK init result: 1 = initialised.
 */
public interface InitCallback {
    /**
     * Any code other than 1 means the SDK is not initialised.
     */
    void onResult(int code, String msg);
}
