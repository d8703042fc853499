/*
 * Completes a login that the server pushes over the websocket. A status-0 text message carries
 * user_info JSON, which is saved to preferences and may reset the websocket URL. It is then turned
 * into a LoginResult and passed to loginComplete with true. A "login_notify" event then closes the
 * connection. The other callbacks only defer to the base class or log.
 */
package com.sp.sdk.view;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.http.OkHttp;
import okhttp3.Response;
import com.sp.sdk.http.WsStatusListener;
import com.sp.sdk.logic.Constant;
import okio.ByteString;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONObject;

class WebSocketListener
        extends WsStatusListener {
    final SPLogin login;

    WebSocketListener(SPLogin login) {
        super();
        this.login = login;
    }

    public void onClosed(int code, String reason) {
        super.onClosed(code, reason);
    }

    public void onClosing(int code, String reason) {
        super.onClosing(code, reason);
    }

    public void onFailure(Throwable throwable, Response response) {
        super.onFailure(throwable, response);
        Log.i(Constant.TAG, "连接报错: " + throwable.getMessage());
    }

    public void onMessage(ByteString bytes) {
        super.onMessage(bytes);
    }

    public void onMessage(String text) {
        super.onMessage(text);
        try {
            JSONObject message = new JSONObject(text);
            // optInt yields 0 when status is absent, so such a message is treated as a success.
            // getString then throws if user_info or event is missing, and the catch drops the
            // message.
            if (message.optInt("status") == 0) {
                String userInfoJson = message.getString("user_info");
                String event = message.getString("event");
                LoginUserInfo userInfo = new Gson().fromJson(userInfoJson, LoginUserInfo.class);
                String phone = userInfo.getUser().getPhone();
                String idCard = userInfo.getUser().getIdCard();
                XPreferenceUtil.savePreference(login.mContext, "phone", phone);
                XPreferenceUtil.savePreference(login.mContext, "id_card", idCard);
                // "iscodelogin" is set to true on every handled message, alongside the phone and
                // id card from user_info.
                XPreferenceUtil.savePreference(login.mContext, "iscodelogin", true);
                String wssHost = userInfo.getUser().getWssHost();
                String wssPort = userInfo.getUser().getWssPort();
                if (!TextUtils.isEmpty(wssHost)) {
                    // A host that already starts with the scheme is used as given.
                    if (wssHost.startsWith("wss://")) {
                        Constant.WEBSOCKET_URL = wssHost + ":" + wssPort + Constant.WEBSOCKET_URLDATA;
                    } else {
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("wss://");
                        urlBuilder.append(wssHost);
                        urlBuilder.append(":");
                        urlBuilder.append(wssPort);
                        urlBuilder.append(Constant.WEBSOCKET_URLDATA);
                        Constant.WEBSOCKET_URL = urlBuilder.toString();
                    }
                }
                LoginResult loginResult = new LoginResult();
                loginResult.setStatus(userInfo.getStatus());
                loginResult.setUsername(userInfo.getUser().getUsername());
                loginResult.setSessionId(userInfo.getSessionId());
                loginResult.setToken(userInfo.getUser().getToken());
                loginResult.setMsg(userInfo.getMsg());
                loginResult.setTimestamp(userInfo.getTimestamp());
                // realAuth is true exactly when the id card is non-empty.
                loginResult.setRealAuth(!TextUtils.isEmpty(idCard));
                loginResult.setCodeLogin(true);
                // Login completes for any event, before the close check. For events other than
                // "login_notify" the connection stays open.
                login.loginComplete(loginResult, true);
                if (event.equals("login_notify")) {
                    Log.i(Constant.TAG, "关闭连接:wbsClose 4 ");
                    OkHttp.getInstance(login.mContext).wbsClose();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onOpen(Response response) {
        super.onOpen(response);
        Log.i(Constant.TAG, "开始连接: ");
    }
}
