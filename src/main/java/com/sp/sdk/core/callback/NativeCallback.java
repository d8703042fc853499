package com.sp.sdk.core.callback;

/**
 * Raw JSON reply of an account request made from a native dialog.
 */
public interface NativeCallback {
    /**
     * resultStr is unparsed JSON text, and the receiver parses it itself.
     */
    void onResult(String resultStr);
}
