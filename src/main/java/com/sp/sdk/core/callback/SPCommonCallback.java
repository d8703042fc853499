package com.sp.sdk.core.callback;

/**
 * Success message or error message.
 */
public interface SPCommonCallback {
    /**
     * data is the success message text, passed through as received.
     */
    void onSuccess(String data);

    /**
     * err is the error message text, passed through as received.
     */
    void onError(String err);
}
