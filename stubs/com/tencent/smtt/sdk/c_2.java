// Stand-in for the X5 web view SDK (Tencent TBS): its download listener (DownloadListener), short name c_2.
package com.tencent.smtt.sdk;

/**
 * Told when a page asks to download a file instead of showing it.
 */
public interface c_2 {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
