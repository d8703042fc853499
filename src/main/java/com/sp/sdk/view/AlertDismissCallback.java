/*
 * Single-button alert callback that only dismisses the dialog; the login passed to the constructor
 * is not kept.
 */
package com.sp.sdk.view;

class AlertDismissCallback
        implements AlertDialog.SingleButtonCallback {
    AlertDismissCallback(SPLogin login) {
    }

    public void onClick(AlertDialog dialog, AlertDialog.DialogAction action) {
        dialog.dismiss();
    }
}
