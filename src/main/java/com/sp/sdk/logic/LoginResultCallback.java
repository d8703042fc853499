/*
 * Turns a parsed LoginResult into the final login outcome for LoginCallback. On status 0 it saves
 * the token, timestamp and whole result to preferences, sets the user name on MasterAPI and
 * rewrites the status to 1. A null body, a non-zero status or a network failure is rewritten to
 * 404 and shown as a toast. Both paths call the callback without a null check.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONObject;

class LoginResultCallback extends OKHttpCallback<LoginResult> {
    final LoginCallback callback;
    final String channel;
    final Context context;

    LoginResultCallback(MainModel mainModel, Context context, String channel, LoginCallback callback) {
        this.context = context;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result, LoginResult loginResult) {
        // A null body is replaced by an empty LoginResult so that the same error path can build
        // its message.
        if (loginResult == null || loginResult.getStatus() != 0) {
            if (loginResult == null) {
                loginResult = new LoginResult();
            }
            // The server status survives only inside this text, because it is overwritten with 404
            // two lines below.
            String msg = loginResult.getMsg() + "[\u9519\u8bef\u7801: " + loginResult.getStatus() + "]";
            Log.e(Constant.TAG + "_ERROR", msg);
            loginResult.setMsg(msg);
            loginResult.setStatus(404);
            ToastUtils.toastShort(this.context, msg);
        } else {
            MasterAPI.getInstance().setUserName(loginResult.getUsername());
            loginResult.setResultStr(result);
            String token = loginResult.getToken();
            long timestamp = loginResult.getTimestamp();
            // Concatenating with "" stores the text "null" when the token is null, rather than
            // passing null.
            XPreferenceUtil.savePreference(this.context, "token", "" + token);
            XPreferenceUtil.savePreference(this.context, "timestamp", "" + timestamp);
            // Serialized before setStatus(1), so the stored copy keeps server status 0 while the
            // caller receives 1.
            XPreferenceUtil.savePreference(this.context, "loginInfo", new Gson().toJson(loginResult));
            loginResult.setStatus(1);
            try {
                if (new JSONObject(result).optBoolean("is_register") && this.channel.contains("gdt")) {
                    JSONObject payload = new JSONObject();
                    payload.put("timestamp", timestamp);
                    payload.put("username", loginResult.getUsername());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.callback.onResult(loginResult);
    }

    @Override
    public void onFailure(Exception exception) {
        LoginResult loginResult = new LoginResult();
        // String.valueOf keeps the log call from receiving null, while setMsg and the toast get
        // the raw message.
        Log.e(Constant.TAG + "_ERROR", String.valueOf(exception.getMessage()));
        loginResult.setStatus(404);
        loginResult.setMsg(exception.getMessage());
        this.callback.onResult(loginResult);
        ToastUtils.clientToastShort(this.context, exception.getMessage());
    }
}
