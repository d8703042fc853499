/*
 * Logs the result of reporting a payment callback, and writes a second confirmation log line only
 * when the reply reports success for a completed payment.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayCallbackReportCallback extends OKHttpCallback {
        PayCallbackReportCallback(MainModel model) {

        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, "支付回调上报失败: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "支付回调开始上报: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status");

                // The confirmation needs status 0, an amount string that parses to at least 1, and
                // a result string equal to 1; for example, amount "0.5" skips the log.
                if (status == 0 && Double.parseDouble(jsonObject.optString("amount")) >= 1
                        && Integer.parseInt(jsonObject.optString("result")) == 1) {

                    LogUtil.d(Constant.TAG, "支付回调已上报: " + result);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
}
