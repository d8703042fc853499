package com.sp.sdk.core.callback;

/**
 * Result of the SDK's own login dialog. onFailure 8 = switch to the channel login, 202 = cancelled.
 */
public interface SPCallback<T> {
    void onStartLogin(int requestCode, String raw);

    /**
     * MasterAPI's login wrapper forwards this first, then starts the real-name check.
     */
    void onSuccess(int code, T result);

    void onFailure(int code);
}
