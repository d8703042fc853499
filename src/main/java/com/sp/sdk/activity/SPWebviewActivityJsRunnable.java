/*
 * Calls a named JavaScript function in the activity's WebView with one string argument;
 * JSONObject.quote escapes quotes, so functionName cb with param a"b loads javascript:cb("a\"b").
 */
package com.sp.sdk.activity;

import org.json.JSONObject;

class SPWebviewActivityJsRunnable implements Runnable {

    final SPWebviewActivity activity;
    final String functionName;
    final String param;

    SPWebviewActivityJsRunnable(SPWebviewActivity activity, String functionName, String param) {
        this.activity = activity;
        this.functionName = functionName;
        this.param = param;
    }


    @Override
    public void run() {
        String url = "javascript:" + functionName + "(" + JSONObject.quote(param) + ")";
        activity.mWebView.loadUrl(url);
    }
}
