// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.WebChromeClient, its chrome client.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.webview.IX5WebChromeClient;

/**
 * Chrome client of a WebView: progress, title and full-screen custom views. Each method does nothing
 * by default; the WebView hands the system web view's chrome events to it.
 */
public class WebChromeClient {

    public WebChromeClient() {
    }

    /**
     * The full-screen custom view was hidden.
     */
    public void onHideCustomView() {
    }

    /**
     * Load progress of the page, 0 to 100.
     */
    public void onProgressChanged(WebView view, int progress) {
    }

    /**
     * The page's title is known.
     */
    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * The page wants to show a view full screen, such as a playing video.
     */
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }
}
