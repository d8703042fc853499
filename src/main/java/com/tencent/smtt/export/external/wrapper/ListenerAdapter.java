/*
 * Base class that wraps an existing CallbackHolder, installing it through setDelegate when
 * constructed.
 */
package com.tencent.smtt.export.external.wrapper;

import com.tencent.smtt.export.external.webview.CallbackHolder;

public abstract class ListenerAdapter extends ListenerWrapper {
    public ListenerAdapter(CallbackHolder callback) {
        // Goes through the overridable setDelegate, so a subclass override runs here before that
        // subclass's own fields are initialised.
        setDelegate(callback);
    }
}
