/*
 * Adapts a LoginUserInfo response, whose token and username sit inside a nested user object, into
 * the flat LoginResult that LoginCallback receives. On status 0 it copies the session id,
 * timestamp, token, message and username, saves the token, timestamp and serialized result to
 * preferences, records the username on MasterAPI and reports status 1. A null body, a non-zero
 * status or a network failure reports 404 with a toast; the callback is called without a null
 * check.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONObject;

class LoginUserInfoCallback extends OKHttpCallback<LoginUserInfo> {
    final LoginCallback callback;
    final String channel;
    final Context context;

    LoginUserInfoCallback(MainModel mainModel, Context context, String channel, LoginCallback callback) {
        this.context = context;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result, LoginUserInfo loginUserInfo) {
        LogUtil.i("SPSDK", String.valueOf(loginUserInfo));
        LoginResult loginResult = new LoginResult();
        String msg;
        // A null body becomes an empty LoginUserInfo so that the message below can still be built
        // from its getters.
        if (loginUserInfo == null || loginUserInfo.getStatus() != 0) {
            if (loginUserInfo == null) {
                loginUserInfo = new LoginUserInfo();
            }
            // Only this text carries the server status, since the result's status is set to 404
            // instead.
            msg = loginUserInfo.getMsg() + "[\u9519\u8bef\u7801: " + loginUserInfo.getStatus() + "]";
            Log.e(Constant.TAG + "_ERROR", msg);
            loginResult.setMsg(msg);
            loginResult.setStatus(404);
            ToastUtils.toastShort(this.context, msg);
        } else {
            // A status-0 response must include the user object, because getUser() is dereferenced
            // on the following lines without a check.
            loginResult.setResultStr(result);
            loginResult.setSessionId(loginUserInfo.getSessionId());
            loginResult.setTimestamp(loginUserInfo.getTimestamp());
            loginResult.setToken(loginUserInfo.getUser().getToken());
            loginResult.setMsg(loginUserInfo.getMsg());
            loginResult.setUsername(loginUserInfo.getUser().getUsername());
            String token = loginUserInfo.getUser().getToken();
            LogUtil.i("SPSDK", loginUserInfo.getUser().getUsername());
            MasterAPI.getInstance().setUserName(loginUserInfo.getUser().getUsername());
            long timestamp = loginUserInfo.getTimestamp();
            // The token is passed as it is, so a null token reaches savePreference as null, while
            // the timestamp is turned into text first.
            XPreferenceUtil.savePreference(this.context, "token", token);
            XPreferenceUtil.savePreference(this.context, "timestamp", "" + timestamp);
            // Serialized before setStatus(1), so the stored copy does not carry the status the
            // caller receives.
            XPreferenceUtil.savePreference(this.context, "loginInfo", new Gson().toJson(loginResult));
            loginResult.setStatus(1);
            try {
                if (new JSONObject(result).optBoolean("is_register") && this.channel.contains("gdt")) {
                    JSONObject payload = new JSONObject();
                    payload.put("timestamp", timestamp);
                    payload.put("username", loginUserInfo.getUser().getUsername());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.callback.onResult(loginResult);
    }

    @Override
    public void onFailure(Exception exception) {
        // A fresh LoginResult is built so the caller gets status 404 with the exception message
        // even though no response was parsed.
        LoginResult loginResult = new LoginResult();
        Log.e(Constant.TAG + "_ERROR", String.valueOf(exception.getMessage()));
        loginResult.setStatus(404);
        loginResult.setMsg(exception.getMessage());
        this.callback.onResult(loginResult);
        ToastUtils.clientToastLong(this.context, exception.getMessage());
    }
}
