/*
 * Turns download messages into UI updates on the model's loading dialog, on the looper this
 * handler was created on. Code 0 means finished, with the file path in obj; -1 means failed, with
 * an error text; 2 means started; 7 carries a progress text. On finish or failure it clears the
 * model's isDownloading flag.
 */
package com.sp.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XResourceUtil;

class DownloadHandler extends Handler {
    DownloadHandler(MainModel model) {
        this.model = model;
    }

    public void handleMessage(Message message) {
        String toastText;
        switch (message.what) {
            case 0:
                this.model.isDownloading = false;
                final String apkPath = (String) message.obj;
                if (this.model.loadingDialog != null) {
                    this.model.loadingDialog.dismiss();
                }
                // The dialog is dismissed once now and again just before installing. The install
                // runs 4001 ms later through a new Handler on the current looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (DownloadHandler.this.model.loadingDialog != null) {
                            DownloadHandler.this.model.loadingDialog.dismiss();
                        }
                        DownloadHandler.this.model.installApk(MasterAPI.getInstance().getActivity(), apkPath);
                    }
                }, 4001L);
                break;
            case -1:
                if (this.model.loadingDialog != null)
                    this.model.loadingDialog.hide();
                // With no network the toast uses the no_network string resource. Otherwise it
                // shows the error text from obj in brackets.
                if (XNetworkUtil.getAPNType(this.model.mActivity) == XNetworkUtil.NETWORK_NONE) {
                    toastText = this.model.mActivity.getString(XResourceUtil.getStringId(this.model.mActivity, "no_network"));
                } else {
                    toastText = "下载失败[" + message.obj + "]";
                }
                ToastUtils.clientToastShort(this.model.mActivity, toastText);
                this.model.isDownloading = false;
                break;
            default:
                switch (message.what) {
                    case 2:
                        this.model.downloadStartShow();
                        break;
                    case 7:
                        // Progress only rewrites the text of an existing dialog. If there is no
                        // dialog yet, one is shown through downloadStartShow instead.
                        if (this.model.loadingDialog != null) {
                            this.model.loadingDialog.setLoadingText("下载中 " + message.obj);
                            break;
                        }
                        this.model.downloadStartShow();
                        break;
                }
                break;
        }
        super.handleMessage(message);
    }

    private final MainModel model;
}
