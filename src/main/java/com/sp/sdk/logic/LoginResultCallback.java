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

/**
 * Turns the login response into a LoginResult and always delivers it to the callback. A failure is
 * reported with status 404 and success with status 1.
 */
class LoginResultCallback extends OKHttpCallback<LoginResult> {
    final LoginCallback val$callback;
    final String val$channel;
    final Context val$context;

    LoginResultCallback(MainModel mainModel, Context context, String str, LoginCallback loginCallback) {
        this.val$context = context;
        this.val$channel = str;
        this.val$callback = loginCallback;
    }

    @Override
    public void onSuccess(String str, LoginResult loginResult) {
        // A null body is replaced by an empty LoginResult so that the error message and callback
        // still work. The server status is put into the message before being overwritten.
        if (loginResult == null || loginResult.getStatus() != 0) {
            if (loginResult == null) {
                loginResult = new LoginResult();
            }
            // Example: msg "bad" with status 3 becomes "bad[错误码: 3]", and the status is then set
            // to 404.
            str = loginResult.getMsg() + "[\u9519\u8bef\u7801: " + loginResult.getStatus() + "]";
            Log.e(Constant.TAG + "_ERROR", str);
            loginResult.setMsg(str);
            loginResult.setStatus(404);
            ToastUtils.toastShort(this.val$context, str);
        } else {
            MasterAPI.getInstance().setUserName(loginResult.getUsername());
            loginResult.setResultStr(str);
            String token = loginResult.getToken();
            long timestamp = loginResult.getTimestamp();
            // Prefixing with "" stores the string "null" when the token is null, rather than a
            // null preference.
            XPreferenceUtil.savePreference(this.val$context, "token", "" + token);
            XPreferenceUtil.savePreference(this.val$context, "timestamp", "" + timestamp);
            XPreferenceUtil.savePreference(this.val$context, "loginInfo", new Gson().toJson(loginResult));
            loginResult.setStatus(1);
            try {
                // This builds a register payload only for channels containing "gdt" when
                // is_register is true. The payload is not used afterwards.
                if (new JSONObject(str).optBoolean("is_register") && this.val$channel.contains("gdt")) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("timestamp", timestamp);
                    jSONObject.put("username", loginResult.getUsername());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback must be non-null. It is invoked on both branches without a check.
        this.val$callback.onResult(loginResult);
    }

    @Override
    public void onFailure(Exception exception) {
        LoginResult loginResult = new LoginResult();
        Log.e(Constant.TAG + "_ERROR", String.valueOf(exception.getMessage()));
        loginResult.setStatus(404);
        loginResult.setMsg(exception.getMessage());
        this.val$callback.onResult(loginResult);
        ToastUtils.clientToastShort(this.val$context, exception.getMessage());
    }
}
