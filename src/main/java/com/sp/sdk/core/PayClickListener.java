/*
 * Click handler that starts a third-party payment for one product through the api's main model and
 * then closes its dialog.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

class PayClickListener implements View.OnClickListener {
    final MasterAPI api;
    final String productId;
    final String money;
    final String productName;
    final MainDialog dialog;

    PayClickListener(MasterAPI api, String productId, String money, String productName, MainDialog dialog) {
        this.api = api;
        this.productId = productId;
        this.money = money;
        this.productName = productName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity, game data and user id are read from api when the click happens, not when
        // the listener is built.
        api.mMainModel.thirdPay(api.mActivity, MasterAPI.getGameData(api), MasterAPI.getUserId(api), productId, money, productName);
        dialog.dismiss();
    }
}
