/*
 * Closes the exit dialog and reports that play continues: onExit gets code 404 and the
 * continue-game text when a listener is present. A null listener only closes the dialog.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.ExitListener;

class ExitDialogContinueListener implements View.OnClickListener{

    final MainDialog dialog;
    final ExitListener exitListener;
    ExitDialogContinueListener(MasterAPI api, MainDialog dialog,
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
