// Stand-in for the X5 web view SDK (Tencent TBS): its web view client (WebViewClient), short name y.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.webview.n;
import com.tencent.smtt.export.external.webview.o;
import com.tencent.smtt.export.external.webview.q;

/**
 * Client of a w web view told about loads; w hands the system web view's client events to it.
 */
public class y {

    public y() {
    }

    /**
     * A resource of the page is loading (onLoadResource).
     */
    public void c(w view, String url) {
    }

    /**
     * The page finished loading (onPageFinished).
     */
    public void e(w view, String url) {
    }

    /**
     * The page started loading (onPageStarted).
     */
    public void f(w view, String url, Bitmap favicon) {
    }

    /**
     * The load met an SSL error (onReceivedSslError); the web view cancels the load.
     */
    public void m(w view, o handler, n error) {
    }

    /**
     * Whether the client takes over the request instead of the web view (shouldOverrideUrlLoading with a
     * request); by default the URL form decides.
     */
    public boolean t(w view, q request) {
        return u(view, request.a().toString());
    }

    /**
     * Whether the client takes over the URL instead of the web view (shouldOverrideUrlLoading); by
     * default the web view loads it.
     */
    public boolean u(w view, String url) {
        return false;
    }
}
