/*
 * Abstract pairing of a message text and an integer code, both supplied by subclasses.
 */
package com.tencent.smtt.export.external.webview;

public abstract class Description {

    public abstract CharSequence getMessage();

    public abstract int getCode();
}
