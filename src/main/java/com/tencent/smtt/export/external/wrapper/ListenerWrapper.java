/*
 * Concrete CallbackHolder that only stores a delegate holder; setDelegate may be called again to
 * replace it.
 */
package com.tencent.smtt.export.external.wrapper;

import com.tencent.smtt.export.external.webview.CallbackHolder;

public class ListenerWrapper implements CallbackHolder {
    protected CallbackHolder delegate;

    public void setDelegate(CallbackHolder delegate) {
        this.delegate = delegate;
    }
}
