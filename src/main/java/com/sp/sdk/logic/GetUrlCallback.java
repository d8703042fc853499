/*
 * Turns the reply of a link request into a call on the caller's WXCallback: a status of 0 delivers
 * data.openlink through onResult, while transport failures, nonzero statuses and parse errors all
 * report code 1 through onFailure with a message.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.callback.WXCallback;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

import org.json.JSONObject;

class GetUrlCallback extends OKHttpCallback {
        final WXCallback callback;

        GetUrlCallback(MainModel model, final WXCallback callback) {
            super();

            this.callback = callback;
        }

        @Override
        public void onFailure(Exception e) {
            callback.onFailure(1, "获取失败" + e.getMessage());
            LogUtil.d(Constant.TAG, "获取URL失败: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "获取URL: " + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 when status is absent, so a reply with no status field is
                // treated as a success.
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");

                if (status == 0) {
                    // If data is absent, optJSONObject returns null and the resulting
                    // NullPointerException is caught below, becoming a failure with code 1.
                    String url = jsonObject.optJSONObject("data").optString("openlink");
                    callback.onResult(url);
                } else {
                    callback.onFailure(1, "获取失败" + msg);
                }
            } catch (Exception e) {
                e.printStackTrace();

                callback.onFailure(1, "获取失败" + e.getMessage());
            }
        }
}
