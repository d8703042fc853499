/*
 * Task that can also be given a new URL through onUrlChanged.
 */
package com.tencent.smtt.export.external.webview;

public interface LoadTask extends Task {

    public abstract void onUrlChanged(String newUrl);
}
