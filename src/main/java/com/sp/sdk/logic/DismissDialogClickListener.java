/*
 * Dismisses the given dialog whenever the view it is attached to is clicked, keeping only the
 * dialog from its constructor arguments.
 */
package com.sp.sdk.logic;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

class DismissDialogClickListener implements View.OnClickListener {

        final MainDialog dialog;

        DismissDialogClickListener(MainModel model, MainDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
}
