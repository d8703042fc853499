/*
 * Handles the quick-registration reply. It reads the JSON status, records the registration, logs
 * in with the new account and reports the outcome through registerUpload. registerUpload runs once
 * per reply and on failure, with true only for status 0.
 */
package com.sp.sdk.view;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class QuickRegisterCallback
        extends OKHttpCallback {
    final String account;
    final String imei;
    final SPLogin login;
    final String password;

    QuickRegisterCallback(SPLogin login, String tag, String account, String password, String imei) {
        super(tag);
        this.login = login;
        this.account = account;
        this.password = password;
        this.imei = imei;
    }

    public void onFailure(Exception exception) {
        exception.printStackTrace();
        // A network failure is reported as unsuccessful with no toast and no login.
        login.mLoginModel.registerUpload("quickRegister", account, false);
    }

    public void onSuccess(String response, Object data) {
        boolean success = true;
        try {
            JSONObject result = new JSONObject(response);
            int status = result.optInt("status");
            // Status 1 and -101 still count as registered and log in, but with an empty password,
            // and the upload is marked unsuccessful. Any other non-zero status only toasts the
            // server msg with the username.
            if (status != 0) {
                if (status != 1 && status != -101) {
                    ToastUtils.toastLong(login.mContext, result.optString("msg") + "\n username==" + account);
                } else {
                    login.registerComplete(true, account, password);
                    login.specialLogin(account, "");
                }
                success = false;
            } else {
                login.registerComplete(true, account, password);
                // The "againRegister" preference is saved only for status 0.
                XPreferenceUtil.savePreference(login.mContext, "againRegister", true);
                // one tap: the new account logs in straight away, as the other branch does
                login.specialLogin(account, password);
            }
        } catch (JSONException exception) {
            // An unparseable reply is reported as unsuccessful, with no registration and no login.
            success = false;
            exception.printStackTrace();
        }
        login.mLoginModel.registerUpload("quickRegister", account, success);
    }
}
