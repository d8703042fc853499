package com.sp.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The SDK's in-app web page (agreements, pay page, wallet, gift pack, bulletins, malls).
 * Intent extras: "URL" the page, "JAVASCRIPT_INTERFACE" the name the page reaches JSMethod under
 * (empty: no bridge), "TITLE" the title, "IS_SHOW_HEAD" whether the title bar shows (default true),
 * "webview_ismalls" the malls site, which brings its own navigation (no title bar).
 * JSMethod answers through the ACTION_JS_CALLBACK_RESULT broadcast, which this page turns into
 * calls of the page's functions or into closing / going back / turning the page.
 */
public class SPWebviewActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_JAVASCRIPT_INTERFACE = "JAVASCRIPT_INTERFACE";
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_IS_SHOW_HEAD = "IS_SHOW_HEAD";

    DWebView mWebView;
    private View mHead;
    private TextView mTvTitle;
    private View mBack;
    private View mClose;
    private JsCallbackReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_webview"));
        mHead = findViewById(XResourceUtil.getId(this, "rl_web_head"));
        mTvTitle = findViewById(XResourceUtil.getId(this, "tv_web_title"));
        mBack = findViewById(XResourceUtil.getId(this, "tv_web_back"));
        mClose = findViewById(XResourceUtil.getId(this, "tv_web_close"));
        mWebView = findViewById(XResourceUtil.getId(this, "sp_webview"));
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String jsName = intent.getStringExtra(EXTRA_JAVASCRIPT_INTERFACE);
        String title = intent.getStringExtra(EXTRA_TITLE);
        boolean isMalls = intent.getBooleanExtra(Constant.WEBVIEW_ISMALLS, false);
        // Malls always hide the head, even when IS_SHOW_HEAD is true; a missing extra means show.
        boolean isShowHead = intent.getBooleanExtra(EXTRA_IS_SHOW_HEAD, true) && !isMalls;
        mHead.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
        mTvTitle.setText(title == null ? "" : title);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new PageClient(this));
        if (!TextUtils.isEmpty(jsName)) {
            JSMethod jsMethod = new JSMethod(this);
            // Also exposed to DWebView's bridge with a null namespace, as in SPWebViewDialog.
            mWebView.addJavascriptInterface(jsMethod, jsName);
            mWebView.addJavascriptObject(jsMethod, null);
        }

        // Registered before loadUrl so no result of the first page is missed; removed only in
        // onDestroy, so a paused page still reacts.
        mReceiver = new JsCallbackReceiver();
        registerReceiver(mReceiver, new IntentFilter("ACTION_JS_CALLBACK_RESULT"));

        // An empty URL leaves a blank page, but the activity still opens.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            onBackPressed();
        } else if (v == mClose) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Web history goes back first; the activity closes only from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Destroyed after the receiver is gone, so no broadcast reaches a destroyed view.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Turns the page between landscape and portrait.
     */
    final void changeOrientation() {
        // Any orientation other than landscape, including undefined, turns to landscape.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Keeps web links in this view; other schemes (pay and chat apps) go to the app that handles them.
     */
    static class PageClient extends WebViewClient {
        final Activity activity;

        PageClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // null and web schemes return false, so the WebView loads them itself.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                // When no app handles the scheme, ActivityNotFoundException is caught and the page
                // stays.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True even when no app opened the link, so the WebView never tries the scheme itself.
            return true;
        }
    }

    /**
     * Results of JSMethod: h5_result(_register) calls the page's function methodName(resultStr);
     * close_page and cancel_play close the page, back_page goes back, change_orientation turns it.
     */
    class JsCallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("h5_result".equals(type) || "h5_result_register".equals(type)) {
                String methodName = intent.getStringExtra("methodName");
                // Same rule as the dialog: NATIVE_INTERFACE results are never evaluated as page
                // functions.
                if (!TextUtils.isEmpty(methodName) && !Constant.NATIVE_INTERFACE.equals(methodName)) {
                    runOnUiThread(new SPWebviewActivityJsRunnable(SPWebviewActivity.this, methodName,
                            intent.getStringExtra("resultStr")));
                }
            } else if ("close_page".equals(type) || "cancel_play".equals(type)) {
                // Both types finish the page without sending any result to the caller.
                finish();
            } else if ("back_page".equals(type)) {
                onBackPressed();
            } else if ("change_orientation".equals(type)) {
                changeOrientation();
            }
        }
    }
}
