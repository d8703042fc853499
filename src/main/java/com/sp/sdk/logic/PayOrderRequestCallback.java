package com.sp.sdk.logic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a payment order. Status 7 means order details were received and channel payment can
 * start, and 404 means any failure.
 */
class PayOrderRequestCallback extends OKHttpCallback {
    final Activity val$activity;
    final PayCallback val$callback;
    final String val$productId;
    final String val$productName;

    PayOrderRequestCallback(MainModel mainModel, Activity activity, String str, String str2, PayCallback payCallback) {
        this.val$activity = activity;
        this.val$productId = str;
        this.val$productName = str2;
        this.val$callback = payCallback;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u8bf7\u6c42\u5931\u8d25" + exception.getMessage());
        ToastUtils.clientToastLong(this.val$activity, "\u652f\u4ed8\u8bf7\u6c42\u5931\u8d25:" + exception.getMessage());
        PayOrder payOrder = new PayOrder();
        payOrder.setStatus(404);
        payOrder.setMsg("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5");
        // The callback is optional here, unlike in the login callbacks.
        if (this.val$callback != null) {
            this.val$callback.onResult(payOrder);
        }
        // The exception message is toasted a second time after the prefixed toast above.
        ToastUtils.clientToastLong(this.val$activity, exception.getMessage());
    }

    @Override
    public void onSuccess(final String str, Object obj) {
        // All parsing and callbacks run on the UI thread, so the activity must still be usable
        // when the response arrives.
        this.val$activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayOrder payOrder = new PayOrder();
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    int optInt = jSONObject.optInt("status");
                    String optString = jSONObject.optString("msg");
                    if (optInt == 0) {
                        // getString throws when order_id is missing, and the JSONException handler
                        // then reports a 404 even though status was 0.
                        optString = jSONObject.getString("order_id");
                        // A missing amount gives NaN from optDouble and is stored as "NaN".
                        payOrder.setMoney(String.valueOf(jSONObject.optDouble("amount")));
                        payOrder.setOrderid(optString);
                        // The order id also serves as the extend info.
                        payOrder.setExtendInfo(optString);
                        payOrder.setProductid(PayOrderRequestCallback.this.val$productId);
                        payOrder.setProductname(PayOrderRequestCallback.this.val$productName);
                        payOrder.setProductdesc("\u7528\u4e8e\u8d2d\u4e70" + PayOrderRequestCallback.this.val$productName);
                        payOrder.setStatus(7);
                        payOrder.setMsg("\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u6210\u529f,\u542f\u52a8\u6e20\u9053\u652f\u4ed8");
                        payOrder.setResult(str);
                        if (PayOrderRequestCallback.this.val$callback != null) {
                            PayOrderRequestCallback.this.val$callback.onResult(payOrder);
                        }
                    } else {
                        // The server message goes into the PayOrder before the empty-message
                        // fallback is applied, so the fallback only affects the log and the toast.
                        payOrder.setStatus(404);
                        payOrder.setMsg(optString);
                        if (TextUtils.isEmpty(optString)) {
                            optString = "\u6570\u636e\u89e3\u6790\u9519\u8bef,\u670d\u52a1\u5668\u8fd4\u56de\u7684\u4fe1\u606f\u6709\u8bef";
                        }
                        Log.e(Constant.TAG + "_ERROR", optString);
                        ToastUtils.toastShort(PayOrderRequestCallback.this.val$activity, "\u652f\u4ed8\u8bf7\u6c42\u5931\u8d25:" + optString);
                        if (PayOrderRequestCallback.this.val$callback != null) {
                            PayOrderRequestCallback.this.val$callback.onResult(payOrder);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                    payOrder.setStatus(404);
                    payOrder.setMsg("\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                    if (PayOrderRequestCallback.this.val$callback != null) {
                        PayOrderRequestCallback.this.val$callback.onResult(payOrder);
                    }
                    ToastUtils.clientToastLong(PayOrderRequestCallback.this.val$activity, "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                // The last PayOrder is stored in MasterAPI on every path, including failures.
                MasterAPI.getInstance().setPayOrder(payOrder);
            }
        });
    }
}
