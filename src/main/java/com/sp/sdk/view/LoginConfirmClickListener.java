/*
 * Confirm-button handler that finishes the pending login with the stored result and then dismisses
 * the dialog.
 */
package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.entity.LoginResult;

class LoginConfirmClickListener
        implements View.OnClickListener {
    final MainDialog dialog;
    final LoginResult loginResult;
    final SPLogin login;

    LoginConfirmClickListener(SPLogin login, LoginResult loginResult, MainDialog dialog) {
        this.login = login;
        this.loginResult = loginResult;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Login completes before the dismissal, with false as the second argument; the websocket
        // path passes true instead.
        login.loginComplete(loginResult, false);
        dialog.dismiss();
    }
}
