/*
 * Unit of work that can be told it has completed or asked to cancel.
 */
package com.tencent.smtt.export.external.webview;

public interface Job {

    public abstract void onComplete();

    public abstract void cancel();
}
