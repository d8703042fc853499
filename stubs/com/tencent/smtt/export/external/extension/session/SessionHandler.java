// Stand-in for the X5 web view SDK (Tencent TBS): the handler of a web view session.
package com.tencent.smtt.export.external.extension.session;

/**
 * Handler of a session. The code names the type only.
 */
public interface SessionHandler {
}
