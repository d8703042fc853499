/*
 * Builds and shows the anti-addiction dialog on the activity held by MasterAPI, with button
 * visibility, texts and behaviour fixed when the runnable is made. The dialog is stored in
 * MasterAPI state through static accessors, and every listener reads it back from there instead of
 * keeping its own reference. The confirm button either lets play go on or logs out. For the
 * confirm path, verification is marked skipped, a report is sent if allowed, and MasterAPI is told
 * the check has passed. The other button logs out a user who has passed real-name verification, or
 * opens certification for one who has not.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;

class AntiAddictionDialogRunnable implements Runnable {
    final MasterAPI api;
    /**
     * cancelGone and otherGone hide the cancel and other buttons; logoutOnConfirm picks which of
     * the two confirm branches runs.
     */
    final boolean cancelGone, otherGone, logoutOnConfirm;
    final String confirmText, otherText, tipText;
    /**
     * mode matters only for certification code 404: mode 1 keeps the dialog open, any other mode
     * closes it.
     */
    final int mode;
    AntiAddictionDialogRunnable(MasterAPI api, boolean cancelGone, boolean otherGone,
                                String confirmText, String otherText, String tipText,
                                boolean logoutOnConfirm, int mode) {
        this.api = api;
        this.cancelGone = cancelGone;
        this.otherGone = otherGone;
        this.confirmText = confirmText;
        this.otherText = otherText;
        this.tipText = tipText;
        this.logoutOnConfirm = logoutOnConfirm;
        this.mode = mode;
    }

    @Override
    public void run() {
        // If the dialog is already showing this request is dropped, so later text and mode are
        // lost.
        if(MasterAPI.getAntiAddictionDialog(api) != null && MasterAPI.getAntiAddictionDialog(api).isShowing()){
            return;
        }
        // made anew on the current activity: one made for an earlier game activity cannot show again
        MasterAPI.setAntiAddictionDialog(api, new MainDialog(api.mActivity));
        MasterAPI.getAntiAddictionDialog(api).setCancelIsGone(cancelGone);
        MasterAPI.getAntiAddictionDialog(api).setOtherIsGone(otherGone);
        MasterAPI.getAntiAddictionDialog(api).setTitleText("温馨提示");
        MasterAPI.getAntiAddictionDialog(api).setConfirmText(confirmText);
        MasterAPI.getAntiAddictionDialog(api).setOtherText(otherText);
        MasterAPI.getAntiAddictionDialog(api).setTipText(tipText);
        MasterAPI.getAntiAddictionDialog(api).setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue path: flag verification as skipped, close the dialog, then hand control
                // back through onAntiAddictionPassed; no logout happens here.
                if(!logoutOnConfirm){
                    api.isVerifySkip = true;
                    MasterAPI.getAntiAddictionDialog(api).dismiss();
                    // The anti-addiction report is sent only when antiAddictionReportMock is false.
                    if(!api.antiAddictionReportMock){
                        // The report is built by CommonUtil from the current user id and sent with
                        // true as its last argument.
                        MasterAPI.reportAntiAddiction(api, CommonUtil.getAntiAddiction(MasterAPI.getUserId(api)), true);
                    }
                    MasterAPI.onAntiAddictionPassed(api);
                }else{
                    // Logout path: the dialog is dismissed before MainController logs out.
                    MasterAPI.getAntiAddictionDialog(api).dismiss();
                    MainController.getInstance().logout();
                }
            }
        });
        MasterAPI.getAntiAddictionDialog(api).setOnOtherListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A verified user gets logout from this button; an unverified one gets
                // certification, and the anti-addiction dialog stays showing until a result comes
                // back.
                if(api.isRealAuth){
                    MasterAPI.getAntiAddictionDialog(api).dismiss();
                    MainController.getInstance().logout();
                }else{
                    api.showCertification(new CertificationCallback() {
                        @Override
                        public void onResult(int code,String msg) {
                            // Code 1 toasts success and closes the dialog; code 404 closes it
                            // unless mode is 1, e.g. mode 0 closes it and mode 1 leaves it up; any
                            // other code leaves it open.
                            switch (code) {
                                case 1:
                                    ToastUtils.toastLong(api.mActivity, "认证成功");
                                    MasterAPI.getAntiAddictionDialog(api).dismiss();
                                    break;
                                case 404:
                                    if(mode != 1){
                                        MasterAPI.getAntiAddictionDialog(api).dismiss();
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        });
        // The listener consumes every key except Search, so Back cannot close the dialog.
        MasterAPI.getAntiAddictionDialog(api).setOnKeyListener(new SearchKeyBlocker(api));
        MasterAPI.getAntiAddictionDialog(api).show();
    }
}
