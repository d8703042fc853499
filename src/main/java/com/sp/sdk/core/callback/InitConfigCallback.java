package com.sp.sdk.core.callback;

/**
 * Result of the SDK config request (domain discovery and /sdk/config).
 */
public abstract class InitConfigCallback {
    /**
     * Called when the config request completes with a result code.
     */
    public abstract void onResult(int code, String msg);

    /**
     * Called when the request itself fails; error describes the failure.
     */
    public abstract void onFailure(int code, String error);
}
