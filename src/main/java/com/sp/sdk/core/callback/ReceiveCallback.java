package com.sp.sdk.core.callback;

/**
 * Raw reply of a successful red-packet claim.
 */
public interface ReceiveCallback {
    /**
     * result is the server's reply text, passed on unparsed.
     */
    void onResult(String result);
}
