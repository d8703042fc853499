/*
 * Shows the SDK web page inside a BaseDialog, filling in the hooks loadLayout, findViewById,
 * setListener and processLogic. setListener and processLogic use the fields set in findViewById,
 * so they depend on it having run first. A single JSMethod is bound twice: as a JavaScript
 * interface under mJsName and as a JavaScript object with a null namespace. The result receiver is
 * registered in onStart and unregistered in onStop, so broadcasts are handled only while the
 * dialog is started. The change_orientation type that the activity handles is ignored here.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * The SDK's web page shown as a full-screen dialog over the current screen, with the same layout
 * and bridge as SPWebviewActivity: JSMethod is reached under the given interface name, and the
 * ACTION_JS_CALLBACK_RESULT broadcast calls the page's functions or closes the dialog.
 */
public class SPWebViewDialog extends BaseDialog {

    /**
     * Used for resource lookups, receiver registration and UI-thread posting, and handed to
     * JSMethod and PageClient.
     */
    final Activity mActivity;
    private final String mTitle;
    private final String mUrl;
    private final String mJsName;
    private final boolean mIsShowHead;
    DWebView mWebView;
    private View mHead;
    private TextView mTvTitle;
    private View mBack;
    private View mClose;
    private JsCallbackReceiver mReceiver;

    public SPWebViewDialog(Activity activity, String title, String url, String jsName, boolean isShowHead) {
        super(activity, true);
        this.mActivity = activity;
        this.mTitle = title;
        this.mUrl = url;
        this.mJsName = jsName;
        this.mIsShowHead = isShowHead;
    }

    @Override
    protected void loadLayout() {
        // Reuses the activity's layout, so the view ids below match SPWebviewActivity.
        setContentView("sp_activity_webview");
    }

    @Override
    protected void findViewById() {
        mHead = findViewById(XResourceUtil.getId(mActivity, "rl_web_head"));
        mTvTitle = findViewById(XResourceUtil.getId(mActivity, "tv_web_title"));
        mBack = findViewById(XResourceUtil.getId(mActivity, "tv_web_back"));
        mClose = findViewById(XResourceUtil.getId(mActivity, "tv_web_close"));
        mWebView = findViewById(XResourceUtil.getId(mActivity, "sp_webview"));
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The title bar depends only on the constructor flag; the activity's malls rule does not
        // apply here.
        mHead.setVisibility(mIsShowHead ? View.VISIBLE : View.GONE);
        // A null title shows as an empty bar rather than the layout's default text.
        mTvTitle.setText(mTitle == null ? "" : mTitle);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // http and https links stay in this view; any other scheme is started as an ACTION_VIEW
        // intent from mActivity.
        mWebView.setWebViewClient(new SPWebviewActivity.PageClient(mActivity));
        // An empty or null name registers no bridge at all, so the page cannot reach JSMethod.
        if (!TextUtils.isEmpty(mJsName)) {
            JSMethod jsMethod = new JSMethod(mActivity);
            mWebView.addJavascriptInterface(jsMethod, mJsName);
            mWebView.addJavascriptObject(jsMethod, null);
        }
        // With an empty or null URL nothing is loaded and the dialog shows a blank web view.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver on each start, paired with the unregister in onStop.
        mReceiver = new JsCallbackReceiver();
        mActivity.registerReceiver(mReceiver, new IntentFilter("ACTION_JS_CALLBACK_RESULT"));
    }

    @Override
    protected void onStop() {
        // The null check stops a second onStop, or one without a prior onStart, from unregistering
        // a receiver that is not registered; Android throws IllegalArgumentException for that.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            onBackPressed();
        } else if (v == mClose) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and dismisses only once there is nothing left to go
        // back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    /**
     * h5_result(_register) calls the page's function methodName(resultStr); close_page and
     * cancel_play close the dialog, back_page goes back.
     */
    class JsCallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast's type extra selects one action; any unknown type is ignored.
            String type = intent.getStringExtra("type");
            if ("h5_result".equals(type) || "h5_result_register".equals(type)) {
                String methodName = intent.getStringExtra("methodName");
                // An empty method name, or one equal to Constant.NATIVE_INTERFACE, is not called
                // on the page.
                if (!TextUtils.isEmpty(methodName) && !Constant.NATIVE_INTERFACE.equals(methodName)) {
                    // The page function is called through a runnable on the UI thread, with the
                    // method name and resultStr passed along unchanged.
                    mActivity.runOnUiThread(new SPWebViewDialogJsRunnable(SPWebViewDialog.this, methodName,
                            intent.getStringExtra("resultStr")));
                }
            } else if ("close_page".equals(type) || "cancel_play".equals(type)) {
                // Both close and cancel-play dismiss the whole dialog, whatever the page history.
                dismiss();
            } else if ("back_page".equals(type)) {
                // Behaves like the back button: it goes back in the page history if it can,
                // otherwise it dismisses.
                onBackPressed();
            }
        }
    }
}
