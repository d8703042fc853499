// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.DownloadListener, its download listener.
package com.tencent.smtt.sdk;

/**
 * Told when a page asks to download a file instead of showing it.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
