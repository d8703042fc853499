/*
 * Handles the keep-playing button of an exit dialog. It closes the dialog and, if an ExitListener
 * was given, reports code 404 with the continue-game text, unlike the code 1 that
 * ExitGameClickListener sends on quit.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.ExitListener;

class ExitDialogContinueButtonListener implements View.OnClickListener{

    final MainDialog dialog;
    final ExitListener exitListener;
    ExitDialogContinueButtonListener(MasterAPI api, MainDialog dialog,
                                     ExitListener exitListener) {
        this.dialog = dialog;
        this.exitListener = exitListener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if(exitListener != null){
            exitListener.onExit(404, "继续游戏");
        }
    }
}
