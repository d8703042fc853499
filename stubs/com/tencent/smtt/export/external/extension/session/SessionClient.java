// Stand-in for the X5 web view SDK (Tencent TBS): the session client extension interface.
package com.tencent.smtt.export.external.extension.session;

/**
 * Client of a web view session. The code names the type only.
 */
public interface SessionClient {
}
