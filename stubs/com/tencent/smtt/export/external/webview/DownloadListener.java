// Stand-in for the X5 web view SDK (Tencent TBS): the download listener type WebViewProvider names.
package com.tencent.smtt.export.external.webview;

/**
 * Download listener of the web view core; the same contract as the SDK's com.tencent.smtt.sdk.DownloadListener.
 */
public interface DownloadListener extends com.tencent.smtt.sdk.DownloadListener {
}
