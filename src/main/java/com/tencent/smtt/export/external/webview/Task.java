/*
 * Unit of work with a start notification and a cancel request.
 */
package com.tencent.smtt.export.external.webview;

public interface Task {

    public abstract void onStart();

    public abstract void cancel();
}
