// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.WebViewClient, the public client class.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * The X5 web view client under its public names: page starts and URL overrides of a WebView reach
 * onPageStarted and shouldOverrideUrlLoading.
 */
public class WebViewClient extends y {

    public WebViewClient() {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void f(w view, String url, Bitmap favicon) {
        if (view instanceof WebView) {
            onPageStarted((WebView) view, url, favicon);
        }
    }

    @Override
    public boolean u(w view, String url) {
        if (view instanceof WebView) {
            return shouldOverrideUrlLoading((WebView) view, url);
        }
        return false;
    }
}
