/*
 * Runnable that, while the model's activity is still running, creates the model's loading dialog
 * once with zeroed progress text and marks the model as downloading. The dialog is shown only when
 * the config's update switch is 1, and any exception, such as a null ConfigInfo, leaves
 * isDownloading unchanged.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.view.MainLoadingDialog;

class DownloadProgressTask implements Runnable {
    final MainModel model;

    DownloadProgressTask(MainModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        try {
            if (this.model.mActivity != null && !this.model.mActivity.isFinishing()) {
                int updateSwitch = MasterAPI.getInstance().getConfigInfo().getUpdateSwitch();
                if (this.model.loadingDialog == null) {
                    this.model.loadingDialog = new MainLoadingDialog(this.model.mActivity, "\u4e0b\u8f7d\u4e2d 0m/0m");
                }
                if (updateSwitch == 1) {
                    this.model.loadingDialog.show();
                }
                this.model.isDownloading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
