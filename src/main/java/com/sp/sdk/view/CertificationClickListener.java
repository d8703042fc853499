/*
 * Closes the dialog and opens real-name certification. When certification reports code 1, the
 * pending login is completed, provided adulthood is not required or the reported age is at least
 * 18. Before completing, it deletes any stored anti-addiction record for the username currently
 * typed in the login form.
 */
package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.utils.CommonUtil;

class CertificationClickListener
        implements View.OnClickListener {
    final LoginResult loginResult;
    final SPLogin login;
    final MainDialog dialog;
    final boolean requireAdult;

    CertificationClickListener(SPLogin login, MainDialog dialog, boolean requireAdult, LoginResult loginResult) {
        this.login = login;
        this.dialog = dialog;
        this.requireAdult = requireAdult;
        this.loginResult = loginResult;
    }

    public void onClick(View view) {
        // The dialog is dismissed before certification starts. A failed or underage result
        // therefore leaves no dialog open and the login unfinished.
        dialog.dismiss();
        MasterAPI.getInstance().showCertification(new CertificationCallback() {
            public void onResult(int code, String msg) {
                if (code == 1) {
                    int age = MasterAPI.getInstance().getAge();
                    // For example, age 16 completes the login only when requireAdult is false; age
                    // 18 completes it either way.
                    if (!requireAdult || age >= 18) {
                        // The record is looked up by the trimmed username text at callback time,
                        // not by the login result.
                        AntiAddiction antiAddiction = CommonUtil.getAntiAddiction(login.mEtUserName.getText().toString().trim());
                        if (antiAddiction != null) {
                            CommonUtil.getDaoSession().getAntiAddictionDao().deleteInTx(antiAddiction);
                        }
                        login.loginComplete(loginResult, false);
                    }
                }
            }
        });
    }
}
