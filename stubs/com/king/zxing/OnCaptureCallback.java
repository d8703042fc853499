// Stand-in for the QR scanner UI library ZXingLite (com.king.zxing.OnCaptureCallback).
package com.king.zxing;

/**
 * Told each decoded code.
 */
public interface OnCaptureCallback {

    /**
     * Returns true when the caller has handled the result itself.
     */
    boolean onResultCallback(String result);
}
