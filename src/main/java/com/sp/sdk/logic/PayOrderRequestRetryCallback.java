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
 * The same handling as PayOrderRequestCallback, applied to the retried order request. Status 7
 * means the order is ready and 404 means failure.
 */
class PayOrderRequestRetryCallback extends OKHttpCallback {
    final Activity val$activity;
    final PayCallback val$callback;
    final String val$productId;
    final String val$productName;

    PayOrderRequestRetryCallback(MainModel mainModel, Activity activity, String str, String str2, PayCallback payCallback) {
        this.val$activity = activity;
        this.val$productId = str;
        this.val$productName = str2;
        this.val$callback = payCallback;
    }

    /**
     * The exception message is toasted twice, once with the prefix and once on its own.
     */
    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u8bf7\u6c42\u5931\u8d25" + exception.getMessage());
        ToastUtils.clientToastLong(this.val$activity, "\u652f\u4ed8\u8bf7\u6c42\u5931\u8d25:" + exception.getMessage());
        PayOrder payOrder = new PayOrder();
        payOrder.setStatus(404);
        payOrder.setMsg("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5");
        if (this.val$callback != null) {
            this.val$callback.onResult(payOrder);
        }
        ToastUtils.clientToastLong(this.val$activity, exception.getMessage());
    }

    @Override
    public void onSuccess(final String str, Object obj) {
        // The response is handled on the UI thread, so the activity must not be destroyed before
        // it arrives.
        this.val$activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayOrder payOrder = new PayOrder();
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    int optInt = jSONObject.optInt("status");
                    String optString = jSONObject.optString("msg");
                    if (optInt == 0) {
                        // If order_id is missing despite status 0, getString throws and the order
                        // is reported through the JSONException branch.
                        optString = jSONObject.getString("order_id");
                        // A missing amount gives NaN and is stored as the string "NaN".
                        payOrder.setMoney(String.valueOf(jSONObject.optDouble("amount")));
                        payOrder.setOrderid(optString);
                        payOrder.setExtendInfo(optString);
                        payOrder.setProductid(PayOrderRequestRetryCallback.this.val$productId);
                        payOrder.setProductname(PayOrderRequestRetryCallback.this.val$productName);
                        payOrder.setProductdesc("\u7528\u4e8e\u8d2d\u4e70" + PayOrderRequestRetryCallback.this.val$productName);
                        payOrder.setStatus(7);
                        payOrder.setMsg("\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u6210\u529f,\u542f\u52a8\u6e20\u9053\u652f\u4ed8");
                        payOrder.setResult(str);
                        if (PayOrderRequestRetryCallback.this.val$callback != null) {
                            PayOrderRequestRetryCallback.this.val$callback.onResult(payOrder);
                        }
                    } else {
                        // The message is stored before the fallback, so a blank server msg stays
                        // blank in the PayOrder and only the log and toast get the fallback text.
                        payOrder.setStatus(404);
                        payOrder.setMsg(optString);
                        if (TextUtils.isEmpty(optString)) {
                            optString = "\u6570\u636e\u89e3\u6790\u9519\u8bef,\u670d\u52a1\u5668\u8fd4\u56de\u7684\u4fe1\u606f\u6709\u8bef";
                        }
                        Log.e(Constant.TAG + "_ERROR", optString);
                        ToastUtils.toastShort(PayOrderRequestRetryCallback.this.val$activity, "\u652f\u4ed8\u8bf7\u6c42\u5931\u8d25:" + optString);
                        if (PayOrderRequestRetryCallback.this.val$callback != null) {
                            PayOrderRequestRetryCallback.this.val$callback.onResult(payOrder);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                    payOrder.setStatus(404);
                    payOrder.setMsg("\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                    if (PayOrderRequestRetryCallback.this.val$callback != null) {
                        PayOrderRequestRetryCallback.this.val$callback.onResult(payOrder);
                    }
                    ToastUtils.clientToastLong(PayOrderRequestRetryCallback.this.val$activity, "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                // Every outcome, success or failure, becomes the current PayOrder in MasterAPI.
                MasterAPI.getInstance().setPayOrder(payOrder);
            }
        });
    }
}
