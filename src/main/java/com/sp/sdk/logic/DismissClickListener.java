/*
 * Click listener that only dismisses the given MainDialog; the model passed to the constructor is
 * not kept.
 */
package com.sp.sdk.logic;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

class DismissClickListener implements View.OnClickListener {
    DismissClickListener(MainModel model, MainDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }

    private final MainDialog dialog;
}
