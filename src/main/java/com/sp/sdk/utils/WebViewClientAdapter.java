package com.sp.sdk.utils;

import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.smtt.export.external.webview.Request;
import com.tencent.smtt.export.external.webview.SslError;
import com.tencent.smtt.export.external.webview.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Every override except shouldOverrideUrlLoading(WebView, Request) passes its arguments straight to the superclass.
 */
class WebViewClientAdapter extends WebViewClient {
    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, Request request) {
        // On API 21 and up, the string form of request.getRequestUrl() is loaded into this same view, and
        // true tells the engine not to load it a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.loadUrl(request.getRequestUrl().toString());
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
