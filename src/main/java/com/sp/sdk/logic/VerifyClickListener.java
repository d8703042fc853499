/*
 * Closes the dialog and then applies the chosen action: 0 sets MasterAPI's isVerifySkip, 1 clears
 * it and logs out through MainController, and any other value only closes the dialog.
 */
package com.sp.sdk.logic;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;

class VerifyClickListener implements View.OnClickListener {
    VerifyClickListener(MainModel model, MainDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        switch (this.action) {
            case 0:
                MasterAPI.getInstance().isVerifySkip = true;
                break;
            case 1:
                MasterAPI.getInstance().isVerifySkip = false;
                MainController.getInstance().logout();
                break;
        }
    }

    private final int action;
    private final MainDialog dialog;
}
