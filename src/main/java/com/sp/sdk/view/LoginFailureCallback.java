/*
 * HTTP callback for a login request. A failure goes to the login view's handler as code 404 with
 * the exception text. A success is handed to handleLoginSuccess.
 */
package com.sp.sdk.view;

import android.os.Message;

import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.http.OKHttpCallback;

class LoginFailureCallback
        extends OKHttpCallback<LoginUserInfo> {
    final String account;
    final SPLogin login;

    LoginFailureCallback(SPLogin login, String tag, String account) {
        super(tag);
        this.login = login;
        this.account = account;
    }

    public void onFailure(Exception exception) {
        exception.printStackTrace();
        Message message = new Message();
        message.what = 404;
        message.obj = exception.getMessage();
        // In MessageHandler, code 404 switches back to manual login and shows this text as a
        // message.
        login.mHandler.sendMessage(message);
        login.eventUpload("");
    }

    public void onSuccess(String response, LoginUserInfo userInfo) {
        // The password is read from login.password when the reply arrives, not captured with the
        // request.
        login.handleLoginSuccess(account, login.password, userInfo);
    }
}
