/*
 * On click, dismisses the dialog, finishes the given activity and then ends the whole process with
 * System.exit(0), so nothing after that call runs.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.view.View;

import com.sp.sdk.activity.MainDialog;

class ExitClickListener implements View.OnClickListener {
    ExitClickListener(MainModel model, MainDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finish();
        System.exit(0);
    }

    private final Activity activity;
    private final MainDialog dialog;
}
