/*
 * Closes the given dialog and opens certification. Result code 1 toasts success and sets
 * api.isRealAuth to true; other codes change nothing.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.utils.ToastUtils;

class CertificationStartClickListener implements View.OnClickListener{

    final MainDialog dialog;
    final MasterAPI api;
    CertificationStartClickListener(MasterAPI api, MainDialog dialog) {
        this.api = api;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before certification opens and is not shown again if certification
        // fails.
        dialog.dismiss();
        api.showCertification(new CertificationCallback() {
            @Override
            public void onResult(int code, String msg) {
                if(code == 1){
                    ToastUtils.clientToastLong(api.mActivity, "认证成功,您已可以进行付费");
                    api.isRealAuth = true;
                }
            }
        });
    }
}
