/*
 * Gates a purchase on the real-name check result. Adults and verified users go straight to
 * thirdPay. Unverified users get a notice dialog whose outcome follows the adultVerifySkip config,
 * and an expired session only shows a toast. The product id, price and name from construction go
 * unchanged to thirdPay, together with the game data and user id read from MasterAPI.
 */
package com.sp.sdk.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.utils.ToastUtils;

class CertificationPayCallback implements CertificationInfoCallback{
    final MasterAPI api;
    final String productId, money, productName;
    CertificationPayCallback(MasterAPI api, String productId, String money,
                             String productName) {
        this.api = api;
        this.productId = productId;
        this.money = money;
        this.productName = productName;
    }

    @Override
    public void onResult(int code, int age, String msg) {
        // Codes outside 9 to 12 fall through with no payment and no message.
        switch (code){
            case 9://用戶未认证过
                // Code 9 shows the server's msg in a single-button dialog that touching outside
                // cannot close.
                final MainDialog dialog = new MainDialog(api.mActivity);
                dialog.setCancelIsGone(true);
                dialog.setTitleText("温馨提示");
                dialog.setTipText(msg);
                dialog.setConfirmText("确定");
                dialog.setOtherText("确定");
                dialog.setOtherIsGone(true);
                dialog.setCanceledOnTouchOutside(false);
                // Returns true, consuming the key, for every key except Search, so Back does not
                // close the dialog.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                    }
                });
                // Read once and kept final, so the click listener below branches on the same value
                // that picked the case.
                final int adultVerifySkip = api.mConfigInfo.getAdultVerifySkip();
                // 0 shows the dialog and pays on confirm; 1 shows the dialog and confirm only
                // closes it; -1 pays at once with no dialog; any other value does nothing.
                switch (adultVerifySkip){
                    case 1:
                    case 0:
                        dialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if(adultVerifySkip == 0){
                                    api.mMainModel.thirdPay(api.mActivity,
                                            MasterAPI.getGameData(api),
                                            MasterAPI.getUserId(api),
                                            productId, money, productName);
                                }

                            }
                        });
                        dialog.show();
                        break;
                    case -1:
                        // verification skipped entirely: pay directly
                        api.mMainModel.thirdPay(api.mActivity,
                                MasterAPI.getGameData(api),
                                MasterAPI.getUserId(api),
                                productId, money, productName);
                        break;
                }
                break;
            case 10://成年人
            case 11://使用过实名验证
                //成年，直接付款
                api.mMainModel.thirdPay(api.mActivity,
                        MasterAPI.getGameData(api),
                        MasterAPI.getUserId(api),
                        productId, money, productName);
                break;
            case 12:
                // Code 12 stops with a log-in-again toast; no payment is attempted.
                ToastUtils.toastShort(api.mActivity, "会话过期,请重新登陆");
                break;
        }
    }
}
