/*
 * On click, closes the dialog and opens a CustomerDialog pointed at the URL held in the string
 * resource named kf_address53. The resource is looked up by name at click time.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.CustomerDialog;

class ServiceClickListener implements View.OnClickListener {
    ServiceClickListener(MainModel model, MainDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        CustomerDialog customerDialog = new CustomerDialog(this.activity, false);
        customerDialog.setServiceUrl(this.activity.getResources().getString(XResourceUtil.getStringId(this.activity, "kf_address53")));
        customerDialog.show();
    }

    private final Activity activity;
    private final MainDialog dialog;
}
