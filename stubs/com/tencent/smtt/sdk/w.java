// Stand-in for the X5 web view SDK (Tencent TBS): its web view (WebView), short name w. It sits on the
// system android.webkit.WebView and hands that view's events to the X5 client types.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;

import com.tencent.smtt.export.external.webview.g;
import com.tencent.smtt.export.external.webview.n;
import com.tencent.smtt.export.external.webview.o;
import com.tencent.smtt.export.external.webview.q;

/**
 * Web view of the X5 SDK, drawn by the system web view.
 */
public class w extends android.webkit.WebView {

    public w(Context context) {
        super(context);
    }

    public w(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public w(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the chrome client: progress, title and full-screen views of the pages reach it.
     */
    public void setWebChromeClient(final t client) {
        final w self = this;
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.r(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.u(self, title);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.y(view, new g.a_2() {
                    @Override
                    public void a() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.j();
            }
        });
    }

    /**
     * Sets the client: page starts and ends, resources, SSL errors and URL overrides reach it.
     */
    public void setWebViewClient(final y client) {
        final w self = this;
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.c(self, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.e(self, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.f(self, url, favicon);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                client.m(self, new o() {
                }, new n() {
                });
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final WebResourceRequest request) {
                return client.t(self, new q() {
                    @Override
                    public Uri a() {
                        return request.getUrl();
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.u(self, url);
            }
        });
    }

    /**
     * Sets the listener told of downloads the pages start.
     */
    public void setDownloadListener(final c_2 listener) {
        super.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }
}
