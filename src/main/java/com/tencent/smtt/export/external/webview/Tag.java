/*
 * Empty interface with no members that can serve as a type label.
 */
package com.tencent.smtt.export.external.webview;

public interface Tag {}
