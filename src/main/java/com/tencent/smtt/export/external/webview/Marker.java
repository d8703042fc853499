/*
 * Empty interface that WebViewProvider.setWebViewCallback accepts and CallbackWrapper implements.
 */
package com.tencent.smtt.export.external.webview;

public interface Marker {}
