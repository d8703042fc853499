/*
 * Read-only view of a request: its target Uri and whether it targets the main frame.
 */
package com.tencent.smtt.export.external.webview;

import android.net.Uri;

public interface Request {

    public abstract Uri getRequestUrl();

    public abstract boolean isForMainFrame();
}
