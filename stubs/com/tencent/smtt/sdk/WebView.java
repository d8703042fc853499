// Stand-in for the X5 web view SDK (Tencent TBS): com.tencent.smtt.sdk.WebView, the public web view class.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The X5 web view under its public name; the same view as w.
 */
public class WebView extends w {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
