/*
 * Handles the update button. On Wi-Fi it starts the APK download at once; otherwise it first asks
 * through a MainDialog whose cancel button is hidden. Type 0 adds a toast saying the download runs
 * in the background. The model's update dialog is closed on every click, whichever branch runs.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XNetworkUtil;

class UpdateClickListener implements View.OnClickListener {
    UpdateClickListener(MainModel model, Activity activity, int type) {
        this.model = model;
        this.activity = activity;
        this.type = type;
    }

    public void onClick(View view) {
        // Anything other than Wi-Fi asks before downloading
        if (XNetworkUtil.getAPNType(this.activity) != XNetworkUtil.NETWORK_WIFI) {
            // Only confirm starts the download; the other button just closes this prompt and skips
            // the update for now.
            final MainDialog dialog = new MainDialog(this.activity);
            dialog.setCancelIsGone(true);
            dialog.setTipText("当前为使用数据流量,是否安装?");
            dialog.setCancelText("继续游玩");
            dialog.setOtherText("稍后下载");
            dialog.setConfirmText("立即安装");
            dialog.setOnOtherListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    dialog.dismiss();
                }
            });
            dialog.setOnConfirmListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    if (UpdateClickListener.this.type == 0)
                        ToastUtils.clientToastShort(UpdateClickListener.this.activity, "将在后台下载,请稍后...");
                    // downloadUrl is read from the model when confirm is pressed, not when this
                    // listener was built.
                    UpdateClickListener.this.model.downApk(UpdateClickListener.this.activity, UpdateClickListener.this.model.downloadUrl);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            if (this.type == 0)
                ToastUtils.clientToastShort(this.activity, "将在后台下载,请稍后...");
            this.model.downApk(this.activity, this.model.downloadUrl);
        }
        // Runs right after the prompt is shown, not after the user answers it.
        this.model.mUpdateDialog.dismiss();
    }

    private final Activity activity;
    private final MainModel model;
    private final int type;
}
