/*
 * Type whose nested Callback reports completion through a single onDone call.
 */
package com.tencent.smtt.export.external.webview;

public interface CallbackHolder {

    public interface Callback {

        public abstract void onDone();
    }
}
