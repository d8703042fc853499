/*
 * Single-method contract for anything that can be asked to cancel.
 */
package com.tencent.smtt.export.external.webview;

public interface Cancelable {

    public abstract void cancel();
}
