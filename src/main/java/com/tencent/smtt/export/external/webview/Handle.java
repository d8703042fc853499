/*
 * Empty type returned by WebViewProvider hit-test and view-state methods; it declares no members.
 */
package com.tencent.smtt.export.external.webview;

public interface Handle {}
