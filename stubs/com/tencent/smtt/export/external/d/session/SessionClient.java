// Stand-in for the X5 web view SDK (Tencent TBS): the session client as the session provider names it.
package com.tencent.smtt.export.external.d.session;

/**
 * Session client seen from the provider side; the extension's client type.
 */
public interface SessionClient extends com.tencent.smtt.export.external.extension.session.SessionClient {
}
