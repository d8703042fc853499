// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.WebViewClient, its web view client.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.webview.Request;
import com.tencent.smtt.export.external.webview.SslError;
import com.tencent.smtt.export.external.webview.SslErrorHandler;

/**
 * Client of a WebView told about loads; the WebView hands the system web view's client events to it.
 */
public class WebViewClient {

    public WebViewClient() {
    }

    /**
     * A resource of the page is loading.
     */
    public void onLoadResource(WebView view, String url) {
    }

    /**
     * The page finished loading.
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * The page started loading.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * The load met an SSL error; the web view cancels the load.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    /**
     * Whether the client takes over the request instead of the web view; by default the URL form
     * decides.
     */
    public boolean shouldOverrideUrlLoading(WebView view, Request request) {
        return shouldOverrideUrlLoading(view, request.getRequestUrl().toString());
    }

    /**
     * Whether the client takes over the URL instead of the web view; by default the web view loads it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
