/*
 * Turns the order-creation response into a PayOrder for PayCallback. Status 0 yields an order with
 * id, amount and product fields and status 7. A non-zero status, malformed JSON or a network
 * failure yields status 404. Response handling is posted to the activity's UI thread, so the
 * callback and toasts run there. The order built there is stored on MasterAPI as the current pay
 * order whatever its status. onFailure runs on the delivering thread and leaves MasterAPI
 * untouched.
 */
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

class PayOrderRequestCallback extends OKHttpCallback {
    final Activity activity;
    final PayCallback callback;
    /**
     * The response does not contain these, so the product id and name are copied into the order so
     * that the callback knows which product it was created for.
     */
    final String productId;
    final String productName;

    PayOrderRequestCallback(MainModel mainModel, Activity activity, String productId, String productName, PayCallback callback) {
        this.activity = activity;
        this.productId = productId;
        this.productName = productName;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u8bf7\u6c42\u5931\u8d25" + exception.getMessage());
        ToastUtils.clientToastLong(this.activity, "\u652f\u4ed8\u8bf7\u6c42\u5931\u8d25:" + exception.getMessage());
        PayOrder payOrder = new PayOrder();
        // 404 is the only error status here, shared with the non-zero-status and parse-error
        // paths, so only msg tells them apart.
        payOrder.setStatus(404);
        payOrder.setMsg("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5");
        if (this.callback != null) {
            this.callback.onResult(payOrder);
        }
        ToastUtils.clientToastLong(this.activity, exception.getMessage());
    }

    @Override
    public void onSuccess(final String result, Object data) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayOrder payOrder = new PayOrder();
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.optInt("status");
                    String msg = json.optString("msg");
                    if (status == 0) {
                        // getString throws JSONException when order_id is missing, which sends a
                        // status-0 response to the parse-error branch instead of the success
                        // branch.
                        String orderId = json.getString("order_id");
                        // optDouble yields NaN for a missing amount, so money becomes the text
                        // "NaN"; an amount of 6 becomes "6.0".
                        payOrder.setMoney(String.valueOf(json.optDouble("amount")));
                        payOrder.setOrderid(orderId);
                        // The order id also serves as the extend info.
                        payOrder.setExtendInfo(orderId);
                        payOrder.setProductid(productId);
                        payOrder.setProductname(productName);
                        payOrder.setProductdesc("\u7528\u4e8e\u8d2d\u4e70" + productName);
                        payOrder.setStatus(7);
                        payOrder.setMsg("\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u6210\u529f,\u542f\u52a8\u6e20\u9053\u652f\u4ed8");
                        payOrder.setResult(result);
                        if (callback != null) {
                            callback.onResult(payOrder);
                        }
                    } else {
                        payOrder.setStatus(404);
                        // msg is stored before the empty-message fallback, so the order keeps the
                        // possibly empty server text while only the log and toast use the
                        // fallback.
                        payOrder.setMsg(msg);
                        if (TextUtils.isEmpty(msg)) {
                            msg = "\u6570\u636e\u89e3\u6790\u9519\u8bef,\u670d\u52a1\u5668\u8fd4\u56de\u7684\u4fe1\u606f\u6709\u8bef";
                        }
                        Log.e(Constant.TAG + "_ERROR", msg);
                        ToastUtils.toastShort(activity, "\u652f\u4ed8\u8bf7\u6c42\u5931\u8d25:" + msg);
                        if (callback != null) {
                            callback.onResult(payOrder);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                    payOrder.setStatus(404);
                    payOrder.setMsg("\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                    if (callback != null) {
                        callback.onResult(payOrder);
                    }
                    ToastUtils.clientToastLong(activity, "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                // Reached after each branch, the parse-error branch included, so MasterAPI ends up
                // holding this order even when its status is 404.
                MasterAPI.getInstance().setPayOrder(payOrder);
            }
        });
    }
}
