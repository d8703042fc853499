package com.sp.sdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.tencent.smtt.export.external.webview.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Moves the web view into the fullscreen container in onShowCustomView and back out in
 * onHideCustomView, and drives the progress bar from onProgressChanged.
 */
class FullscreenChromeClient extends WebChromeClient{

    final ProgressBar progressBar;
    final DWebView webView;
    final FrameLayout fullscreenContainer;
    final LinearLayout contentContainer;
    private View customView = null;

    FullscreenChromeClient(ProgressBar progressBar, DWebView webView, FrameLayout fullscreenContainer, LinearLayout contentContainer){
        super();
        this.progressBar = progressBar;
        this.webView = webView;
        this.fullscreenContainer = fullscreenContainer;
        this.contentContainer = contentContainer;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Does nothing unless onShowCustomView has stored a view, so a stray or repeated call leaves the layout
        // alone. Clearing customView makes a second call a no-op.
        if (customView != null) {
            //取消全屏后的处理代码...
            fullscreenContainer.removeAllViews();
            // onShowCustomView detached webView from its parent. Re-adding it here needs it to still
            // have no parent, or addView throws IllegalStateException.
            contentContainer.addView(webView);
            fullscreenContainer.setVisibility(View.GONE);
            customView = null;
            WindowManager.LayoutParams attrs = MasterAPI.getInstance().navigatorActivity.getWindow().getAttributes();
            // Clears only the fullscreen bit and keeps the other window flags. The change takes
            // effect through setAttributes.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            MasterAPI.getInstance().navigatorActivity.getWindow().setAttributes(attrs);
            MasterAPI.getInstance().navigatorActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // A value of 100 hides the bar. Any other value shows it with that progress.
        if (progress == 100){
            progressBar.setVisibility(View.GONE);
        }else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * 全屏播放配置
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // While a view is already shown, the new one is refused: its callback is told it is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // webView is attached to its container here, since no custom view is shown.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        fullscreenContainer.setVisibility(View.VISIBLE);
        fullscreenContainer.addView(view);
        customView = view;
        MasterAPI.getInstance().getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
