package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

/**
 * Click handler that forwards a stored payment request to the main model and then closes the
 * dialog it was built for. The three strings are passed through in order.
 */
class PayClickListener implements View.OnClickListener {
    final MasterAPI api;
    final String firstArg;
    final String secondArg;
    final String thirdArg;
    final MainDialog dialog;

    PayClickListener(MasterAPI api, String firstArg, String secondArg, String thirdArg, MainDialog dialog) {
        this.api = api;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The payment call runs before the dismiss, so the dialog stays open while thirdPay is
        // started. Argument order must match thirdPay exactly.
        api.mMainModel.thirdPay(api.mActivity, MasterAPI.getGameData(api), MasterAPI.getUserId(api), firstArg, secondArg, thirdArg);
        dialog.dismiss();
    }
}
