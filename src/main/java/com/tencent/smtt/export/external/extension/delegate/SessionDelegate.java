/*
 * Gives SessionClient implementations a protected delegate field that subclasses fill in and use.
 */
package com.tencent.smtt.export.external.extension.delegate;

import com.tencent.smtt.export.external.extension.session.SessionClient;

public abstract class SessionDelegate implements SessionClient {
    protected SessionClient delegate;
}
