package com.sp.sdk.activity;

/**
 * Runs a JavaScript call in the activity's WebView. Post it to the UI thread, since loadUrl must
 * run there.
 */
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
        // param sits inside single quotes unescaped, so a quote in param ends the string argument.
        String url = "javascript:" + functionName + "('" + param + "')";
        activity.mWebView.loadUrl(url);
    }
}
