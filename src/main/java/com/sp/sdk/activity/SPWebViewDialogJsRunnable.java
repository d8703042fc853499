/*
 * Calls a named JavaScript function in the dialog's WebView with one string argument;
 * JSONObject.quote escapes it, so functionName cb with param a"b loads javascript:cb("a\"b").
 */
package com.sp.sdk.activity;

import org.json.JSONObject;

class SPWebViewDialogJsRunnable implements Runnable {

    final SPWebViewDialog dialog;
    final String functionName;
    final String param;

    SPWebViewDialogJsRunnable(SPWebViewDialog dialog, String functionName, String param) {
        this.dialog = dialog;
        this.functionName = functionName;
        this.param = param;
    }


    @Override
    public void run() {
        String url = "javascript:" + functionName + "(" + JSONObject.quote(param) + ")";
        dialog.mWebView.loadUrl(url);
    }
}
