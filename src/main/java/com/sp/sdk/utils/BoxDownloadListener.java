/*
 * Handles download requests from the web view. When XCommUtil.isInstallBox reports false for the
 * view's context, the URL is opened with a browsable ACTION_VIEW intent. Otherwise a yes/no dialog
 * offers to launch the com.sp.helper package, and the download itself is not started.
 */
package com.sp.sdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.view.AlertDialog;
import com.tencent.smtt.sdk.DownloadListener;

class BoxDownloadListener implements DownloadListener {
    final DWebView webView;

    BoxDownloadListener(DWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only url is used. The user agent, disposition, mime type and length are ignored on both
        // paths.
        if (!XCommUtil.isInstallBox(webView.getContext())){
            Intent intent = new Intent( Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            MasterAPI.getInstance().getActivity().startActivity(intent);
            return;
        }
        new AlertDialog.Builder(MasterAPI.getInstance().navigatorActivity)
                .content("是否打开盒子？")
                .negativeText("否")
                .positiveText("是")
                .onPositive(new AlertDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull AlertDialog dialog, @NonNull AlertDialog.DialogAction which) {
                        dialog.dismiss();
                        try {
                            // Any exception from looking up or starting the launch intent is
                            // caught and shown as a long toast instead.
                            Intent intent = webView.getContext().getPackageManager().getLaunchIntentForPackage("com.sp.helper");
                            webView.getContext().startActivity(intent);
                        }catch (Exception e){
                            Toast.makeText(webView.getContext(), "没有安装盒子", Toast.LENGTH_LONG).show();
                        }
                    }
                }).show();
    }
}
