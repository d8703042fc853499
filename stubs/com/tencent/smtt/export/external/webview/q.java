// Stand-in for the X5 web view SDK (Tencent TBS): a web resource request (WebResourceRequest), short name q.
package com.tencent.smtt.export.external.webview;

import android.net.Uri;

/**
 * A request the web view is about to load.
 */
public interface q {

    /**
     * The URL of the request.
     */
    Uri a();
}
