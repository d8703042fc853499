/*
 * Requires every subclass to supply the wrapped SessionClient through the constructor, which
 * stores it in the inherited delegate field.
 */
package com.tencent.smtt.export.external.extension.delegate;

import com.tencent.smtt.export.external.extension.session.SessionClient;

public abstract class SessionWrapper extends SessionDelegate {
    public SessionWrapper(SessionClient delegate) {
        // No null check is made, so a null client is stored as given.
        this.delegate = delegate;
    }
}
