/*
 * Runs a WebSocket connectivity test case: it reuses the session id held in Constant when there is
 * one, otherwise logs in over HTTP to get one, then opens a WebSocket with that session through
 * the shared OkHttp instance. The listener logs each socket event; the first text message posts a
 * webSocket/onMessage event on the event bus and closes the socket, which is how a passing run is
 * reported. Failures along either path are only logged.
 */
package com.sp.sdk.aotutest.mcase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.plugin.utils.EventUtils;
import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import okhttp3.Response;
import com.sp.sdk.http.WsStatusListener;
import com.sp.sdk.logic.Constant;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketCase  implements ICase{


    /**
     * Holds the OkHttp singleton for the activity; connectWebSocket also uses it to close any
     * earlier socket before opening a new one.
     */
    OkHttp instance;
    /**
     * Shared listener passed to every connect; it assumes instance was set by connectWebSocket before
     * any event arrives.
     */
    public WsStatusListener wsBaseStatusListener=new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            Log.e(Constant.TAG,"onOpen:");
        }
        @Override
        public void onMessage(String resultStr) {
            super.onMessage(resultStr);
            Log.e(Constant.TAG, "onMessage: resultStr"+resultStr);
            // Posting to subscribers before closing makes one received text message the pass
            // condition; the socket is then closed, ending the test after that message.
            EventUtils.postEventBus("webSocket","onMessage");
            instance.wbsClose();
        }

        @Override
        public void onMessage(ByteString bytes) {
            super.onMessage(bytes);
            Log.e(Constant.TAG, "onMessage   ByteString="+bytes.toString());
        }

        @Override
        public void onClosing(int code, String response) {
            super.onClosing(code, response);
            Log.e(Constant.TAG, "onClosed   code="+code +" + response"+response);
        }

        @Override
        public void onClosed(int code, String response) {
            super.onClosed(code, response);
            Log.e(Constant.TAG, "onClosed   code="+code +" + response"+response);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
            Log.e(Constant.TAG, "onFailure-- Throwable: "+t.getMessage()+"   response: "+response);
        }
    };


    @Override
    public void startCase(Activity activity) {

        String sessionId = Constant.sessionId;
        // TextUtils.isEmpty treats both null and "" as empty, so either forces a login first, and
        // the connect then happens later from the asynchronous HTTP callback.
        if (TextUtils.isEmpty(sessionId)) {
            loginCase(activity);
        } else {
            connectWebSocket(activity, sessionId);
        }

    }

    private void loginCase(Activity activity) {
        ParamsGenerate paramsGenerate = new ParamsGenerate(activity);
        paramsGenerate.put("username", "qwe12390");
        paramsGenerate.put("password", "PASSWORD_PLACEHOLDER");
        // The login parameters are generated for the /login path and sent as the single form field
        // data.
        String params = paramsGenerate.getHttpParams("/login", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", params);
        // The URL prefix comes from Constant.BASE_URL, which MainSDK.init decrypts, so init must
        // have run before this case starts.
        String url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String result, Object state) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Connects only when status is 0; any other status, a JSON error or a request
                    // failure ends the case with no callback.
                    if (jsonObject.optInt("status") == 0) {
                        // optString yields an empty value when session_id is missing, and the
                        // connect below still goes ahead with it.
                        String session = jsonObject.optString("session_id");
                        connectWebSocket(activity, session);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(Constant.TAG, "onFailure-- Exception: "+e.getMessage());
            }
        });
    }

    /**
     * 连接socket
     */
    final void connectWebSocket(Activity activity, String session) {

        // For session abc this gives WEBSOCKET_URL followed by session_id=abc&order_id=, with
        // order_id left empty.
        String str_wbs_url = Constant.WEBSOCKET_URL + "session_id=" + session + "&order_id=";
        Log.e(Constant.TAG,"wsk测试连接--"+Constant.WEBSOCKET_URL);
        instance = OkHttp.getInstance(activity);
        // The OkHttp instance is shared, so any socket left open by an earlier run is closed
        // before the new connect.
        instance.wbsClose();
        instance.connectWebSocket(activity, str_wbs_url,wsBaseStatusListener);

    }

}
