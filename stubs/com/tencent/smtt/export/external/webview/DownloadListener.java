// Stand-in for the X5 web view SDK (Tencent TBS): the download listener type WebViewProvider names.
package com.tencent.smtt.export.external.webview;

import com.tencent.smtt.sdk.c_2;

/**
 * Download listener of the web view core; the same contract as the SDK's c_2.
 */
public interface DownloadListener extends c_2 {
}
