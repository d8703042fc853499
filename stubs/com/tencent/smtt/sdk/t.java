// Stand-in for the X5 web view SDK (Tencent TBS): its chrome client (WebChromeClient), short name t.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.webview.g;

/**
 * Chrome client of a w web view: progress, title and full-screen custom views. Each method does nothing
 * by default; w hands the system web view's chrome events to it.
 */
public class t {

    public t() {
    }

    /**
     * The full-screen custom view was hidden (onHideCustomView).
     */
    public void j() {
    }

    /**
     * Load progress of the page, 0 to 100 (onProgressChanged).
     */
    public void r(w view, int progress) {
    }

    /**
     * The page's title is known (onReceivedTitle).
     */
    public void u(w view, String title) {
    }

    /**
     * The page wants to show a view full screen, such as a playing video (onShowCustomView).
     */
    public void y(View view, g.a_2 callback) {
    }
}
