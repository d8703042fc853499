package com.sp.sdk.core.callback;

/**
 * Raw reply of a successful QR-code verification (scanner side).
 */
public interface QrCodeLoginCallback {
    /**
     * message is the server's reply text, passed on unparsed.
     */
    void onResult(String message);
}
