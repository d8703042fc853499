// Stand-in for the X5 web view SDK (Tencent TBS): its chrome client interface IX5WebChromeClient, here only for
// the nested custom-view callback.
package com.tencent.smtt.export.external.webview;

/**
 * Chrome client contract of the X5 web view; only the custom-view callback is named by the code.
 */
public interface IX5WebChromeClient {

    /**
     * Callback handed to a chrome client with a full-screen view; onCustomViewHidden tells the web view the
     * view was hidden.
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
