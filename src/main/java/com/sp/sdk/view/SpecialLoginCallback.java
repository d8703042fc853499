/*
 * Login request callback that passes a successful reply to handleLoginSuccess. Unlike
 * LoginFailureCallback, a failure is only printed and no message is sent to the handler.
 */
package com.sp.sdk.view;

import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.http.OKHttpCallback;

class SpecialLoginCallback
        extends OKHttpCallback<LoginUserInfo> {
    final String account;
    final SPLogin login;

    SpecialLoginCallback(SPLogin login, String account) {
        super();
        this.login = login;
        this.account = account;
    }

    public void onFailure(Exception exception) {
        exception.printStackTrace();
    }

    public void onSuccess(String response, LoginUserInfo userInfo) {
        // The password is read from login.password when the reply arrives.
        login.handleLoginSuccess(account, login.password, userInfo);
    }
}
