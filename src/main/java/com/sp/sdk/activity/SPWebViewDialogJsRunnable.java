package com.sp.sdk.activity;

/**
 * Runs a JavaScript call in the dialog's WebView. Post it to the UI thread, since loadUrl must run
 * there.
 */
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
        // param sits inside single quotes unescaped, so a quote in param ends the string argument.
        String url = "javascript:" + functionName + "('" + param + "')";
        dialog.mWebView.loadUrl(url);
    }
}
