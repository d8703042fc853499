/*
 * Handles the quit button of an exit dialog. It clears the floating views, closes the dialog, then
 * notifies the ad system and reports code 1 with the exiting text to the ExitListener.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.view.FloatManager;

class ExitGameClickListener implements View.OnClickListener{

    final MainDialog dialog;

    final MasterAPI api;
    final ExitListener exitListener;
    ExitGameClickListener(MasterAPI api, MainDialog dialog,
                          ExitListener exitListener) {
        this.api = api;
        this.dialog = dialog;
        this.exitListener = exitListener;
    }

    @Override
    public void onClick(View v) {
        FloatManager.getInstance(api.mActivity).clean();
        dialog.dismiss();
        // With a null listener the floating views and dialog are still cleared, but
        // AdSystem.onExitApp is not called and no exit is reported.
        if(exitListener != null){
            AdSystem.getInstance().onExitApp();
            exitListener.onExit(1, "游戏正在退出");
        }
    }
}
