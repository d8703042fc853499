/*
 * Base class that wraps an existing Marker, storing it in the inherited delegate field at
 * construction.
 */
package com.tencent.smtt.export.external.wrapper;

import com.tencent.smtt.export.external.webview.Marker;

public abstract class CallbackAdapter extends CallbackWrapper {

    public CallbackAdapter(Marker marker) {
        this.delegate = marker;
    }
}
