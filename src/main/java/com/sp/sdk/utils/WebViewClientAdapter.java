package com.sp.sdk.utils;

import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.smtt.export.external.webview.n;
import com.tencent.smtt.export.external.webview.o;
import com.tencent.smtt.export.external.webview.q;
import com.tencent.smtt.sdk.w;
import com.tencent.smtt.sdk.y;

/**
 * Every override except t passes its arguments straight to the superclass.
 */
class WebViewClientAdapter extends y {
    @Override
    public void c(w webView, String url) {
        super.c(webView, url);
    }

    @Override
    public void e(w webView, String url) {
        super.e(webView, url);
    }

    @Override
    public void f(w webView, String url, Bitmap bitmap) {
        super.f(webView, url, bitmap);
    }

    @Override
    public void m(w webView, o handler, n error) {
        super.m(webView, handler, error);
    }

    @Override
    public boolean t(w webView, q request) {
        // On API 21 and up, the string form of request.a() is loaded into this same view, and
        // true tells the engine not to load it a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.loadUrl(request.a().toString());
            return true;
        }
        return super.t(webView, request);
    }

    @Override
    public boolean u(w webView, String url) {
        return super.u(webView, url);
    }
}
