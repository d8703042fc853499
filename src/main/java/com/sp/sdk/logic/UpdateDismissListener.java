/*
 * Click listener that closes the model's update dialog, read from the model at click time.
 */
package com.sp.sdk.logic;

import android.view.View;

class UpdateDismissListener implements View.OnClickListener {
    UpdateDismissListener(MainModel model) {
        this.model = model;
    }

    public void onClick(View view) {
        this.model.mUpdateDialog.dismiss();
    }

    private final MainModel model;
}
