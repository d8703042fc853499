// Stand-in for the X5 web view SDK (Tencent TBS): the SSL error handed to a web view client (SslError).
package com.tencent.smtt.export.external.webview;

/**
 * An SSL error met while loading a page. The code reads none of its members.
 */
public interface SslError {
}
