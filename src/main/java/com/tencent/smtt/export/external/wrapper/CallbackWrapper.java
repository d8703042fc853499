/*
 * Marker implementation that keeps another Marker as its delegate and provides an onEventReceived
 * hook for subclasses to override.
 */
package com.tencent.smtt.export.external.wrapper;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.webview.Marker;
import com.tencent.smtt.export.external.webview.WebViewProvider;

public abstract class CallbackWrapper implements Marker {
    protected Marker delegate;

    /**
     * The empty body ignores every event and does not pass it on to the delegate; subclasses must
     * override it to react.
     */
    public void onEventReceived(WebViewProvider provider, int what, int extra, String text, Bitmap bitmap) {
    }
}
