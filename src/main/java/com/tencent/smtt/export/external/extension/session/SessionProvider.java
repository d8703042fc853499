/*
 * Contract for an extension session. It reports whether the session is active and runs named
 * methods with Bundle arguments, returning an untyped result. It also holds a client and a handler
 * that can be replaced, exposes a mode and offers extra values as a Bundle.
 */
package com.tencent.smtt.export.external.extension.session;

import android.os.Bundle;

public interface SessionProvider {

    boolean isActive();

    Object invokeMethod(String name, Bundle bundle);

    SessionClient getClient();

    void setClient(SessionClient sessionClient);

    SessionMode getMode();

    SessionHandler getHandler();

    void setHandler(SessionHandler sessionHandler);

    Bundle getExtras();

}
