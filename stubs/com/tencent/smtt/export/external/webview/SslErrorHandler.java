// Stand-in for the X5 web view SDK (Tencent TBS): the SSL error handler handed to a web view client
// (SslErrorHandler).
package com.tencent.smtt.export.external.webview;

/**
 * Decides the fate of a load that met an SSL error. The code calls none of its members; the web view
 * cancels such loads.
 */
public interface SslErrorHandler {
}
