// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.WebView, its web view. It sits on the
// system android.webkit.WebView and hands that view's events to the X5 client types.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.webview.IX5WebChromeClient;
import com.tencent.smtt.export.external.webview.Request;
import com.tencent.smtt.export.external.webview.SslError;
import com.tencent.smtt.export.external.webview.SslErrorHandler;

/**
 * Web view of the X5 SDK, drawn by the system web view.
 */
public class WebView extends android.webkit.WebView {

    /**
     * Unlike X5, whose WebView is a FrameLayout around its core view, this stub is itself a system
     * web view.
     */
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the chrome client: progress, title and full-screen views of the pages reach it.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        // Unlike X5, where a null client clears it, null here still installs the wrapper, which
        // throws on the first event it forwards.
        final WebView self = this;
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(self, title);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }

    /**
     * Sets the client: page starts and ends, resources, SSL errors and URL overrides reach it.
     */
    public void setWebViewClient(final WebViewClient client) {
        final WebView self = this;
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(self, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                    android.net.http.SslError error) {
                // The handler and error handed on are empty, and the load is cancelled after the
                // client returns, so unlike X5 a client cannot call proceed or read the error.
                client.onReceivedSslError(self, new SslErrorHandler() {
                }, new SslError() {
                });
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(self, new Request() {
                    @Override
                    public Uri getRequestUrl() {
                        return request.getUrl();
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(self, url);
            }
        });
    }

    /**
     * Sets the listener told of downloads the pages start.
     */
    public void setDownloadListener(final DownloadListener listener) {
        super.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }
}
