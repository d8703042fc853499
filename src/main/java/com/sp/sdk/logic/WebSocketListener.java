/*
 * Reacts to events on the SDK's WebSocket and keeps connection state, pending orders and the
 * heartbeat count in the shared MainModel. Each text message is parsed as JSON and goes through
 * three checks in turn. First, a ws_id of 0 or 1 marks the link as connected and replays queued
 * orders. Second, a status of 0 handles a pong, an order notice or an acknowledged cached order.
 * Last, server_paysum is compared with the repack pay thresholds. A failure stores a failed marker
 * under the webSocket preference, which the next connected message overwrites; the other callbacks
 * only log.
 */
package com.sp.sdk.logic;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.PushOrderBean;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.http.OkHttp;
import okhttp3.Response;
import com.sp.sdk.http.WsStatusListener;
import okio.ByteString;
import com.sp.sdk.utils.ActivityUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.FloatManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class WebSocketListener extends WsStatusListener {
    WebSocketListener(MainModel model) {
        this.model = model;
    }

    public void onClosed(int code, String reason) {
        super.onClosed(code, reason);
        Log.e(Constant.TAG, "onClosed   code=" + code + " + response" + reason);
    }

    public void onClosing(int code, String reason) {
        super.onClosing(code, reason);
        Log.e(Constant.TAG, "onClosed   code=" + code + " + response" + reason);
    }

    public void onFailure(Throwable throwable, Response response) {
        super.onFailure(throwable, response);
        XPreferenceUtil.savePreference(this.model.mActivity, "webSocket", "连接失败");
        Log.e(Constant.TAG, "WebSocket连接报错-- Throwable: " + throwable.getMessage() + "   response: " + response);
    }

    public void onMessage(ByteString bytes) {
        super.onMessage(bytes);
        Log.e(Constant.TAG, "onMessage   ByteString=" + bytes.toString());
    }

    public void onMessage(String text) {
        super.onMessage(text);
        try {
            JSONObject json = new JSONObject(text);
            int status = json.optInt("status");
            int wsId = json.optInt("ws_id");
            // optInt gives 0 when ws_id is absent, so a message without ws_id also takes this
            // branch.
            if (wsId == 1 || wsId == 0) {
                XPreferenceUtil.savePreference(this.model.mActivity, "webSocket", "连接成功");
                // A cached asynList, if present, replaces the model's asynFailOrderList. An empty
                // or missing cache leaves the current list as it is.
                String cachedList = XPreferenceUtil.getPreference(this.model.mActivity, "asynList", "");
                if (!TextUtils.isEmpty(cachedList)) {
                    Type type = (new TypeToken<List<Object>>() {
                    }).getType();
                    this.model.asynFailOrderList = (new Gson()).fromJson(cachedList, type);
                }
                // Resend orders that were queued while the socket was down
                if (this.model.pushOrderList != null && this.model.pushOrderList.size() > 0) {
                    LogUtil.d(Constant.TAG, "有异常订单 pushOrderList==" + this.model.pushOrderList.size());
                    // Walks from the last index down, so removing entry j does not shift the
                    // entries still to be visited. Each order is reported through upPay,
                    // acknowledged with sendCallBack and then dropped from the queue.
                    for (int j = this.model.pushOrderList.size() - 1; j >= 0; j--) {
                        PushOrderBean.DataBean dataBean = this.model.pushOrderList.get(j);
                        String orderId = dataBean.getOrderId();
                        this.model.upPay(orderId, dataBean.isSend(), dataBean.isFirstPay(), dataBean.getAmount(), (new Gson()).toJson(dataBean));
                        OkHttp.getInstance(this.model.mActivity).wsBaseManager.sendCallBack(orderId);
                        this.model.pushOrderList.remove(j);
                    }
                }
            }
            // A missing status also reads as 0.
            if (status == 0) {
                String msg = json.optString("msg");
                String orderId = json.optString("order_id");
                JSONObject dataJson = json.optJSONObject("data");
                if (!TextUtils.isEmpty(msg) && msg.equals("pong")) {
                    OkHttp okHttp = OkHttp.getInstance(this.model.mActivity);
                    okHttp.mHandler.removeMessages(65538);
                    // time counts pongs. The first pong, at 0, starts the heartbeat, and each pong
                    // adds one. On the 60th pong time is 59, so the socket is closed, time is
                    // reset and the heartbeat restarts; this then repeats every 59 pongs.
                    if (this.model.time > 58) {
                        okHttp.wbsClose();
                        this.model.time = 0;
                    }
                    if (this.model.time == 0)
                        okHttp.wsBaseManager.startHeartbeat();
                    this.model.time++;
                } else if (!TextUtils.isEmpty(orderId)) {
                    this.model.orderUp(text, json, orderId);
                    // The per-order preference means SPWebviewActivity is closed only the first
                    // time a given order_id arrives; orderUp still runs for every repeat.
                    if (!XPreferenceUtil.getPreference(this.model.mActivity, orderId, false)) {
                        XPreferenceUtil.savePreference(this.model.mActivity, orderId, true);
                        ActivityUtils.getInstance().delActivity("SPWebviewActivity", true);
                    }
                } else if (dataJson != null && !TextUtils.isEmpty(dataJson.optString("order_id")) && this.model.asynFailOrderList != null && this.model.asynFailOrderList.size() > 0) {
                    // An acknowledgement in data.order_id removes that id from the failed-order
                    // cache and saves the cache. Once the cache is empty, the socket is closed.
                    this.model.asynFailOrderList.remove(dataJson.optString("order_id"));
                    this.model.saveCacheList(this.model.asynFailOrderList);
                    if (this.model.asynFailOrderList.size() == 0) {
                        OkHttp.getInstance(this.model.mActivity).wbsClose();
                        LogUtil.d(Constant.TAG, "连接--wbsClose");
                    }
                }
            }
            // optDouble gives NaN when server_paysum is missing, and every comparison with NaN is
            // false, so no red point is set. Each pay_config entry whose money value is at most
            // the sum sets the flag and shows the red point, so it can fire more than once per
            // message.
            double paySum = json.optDouble("server_paysum");
            RepackData repackData = MasterAPI.getInstance().getRepackData();
            if (repackData != null && repackData.getPay_config().size() > 0)
                for (int j = 0; j < repackData.getPay_config().size(); j++) {
                    if (paySum >= Integer.parseInt(repackData.getPay_config().get(j).getMoney())) {
                        XPreferenceUtil.savePreference(this.model.mActivity, "is_new_red_packe", true);
                        FloatManager.getInstance(this.model.mActivity).showRedPoint();
                    }
                }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onOpen(Response response) {
        super.onOpen(response);
        Log.e(Constant.TAG, "onOpen:");
    }

    private final MainModel model;
}
