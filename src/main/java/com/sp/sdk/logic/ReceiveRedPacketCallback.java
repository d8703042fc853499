/*
 * Handles the reply to a red packet claim: status 0 forwards the raw response string to the
 * optional ReceiveCallback, and any other status toasts the server msg on the activity captured at
 * construction. Network failures are only logged and parse errors only print a stack trace, so the
 * callback is invoked solely on success.
 */
package com.sp.sdk.logic;

import android.app.Activity;

import com.sp.sdk.core.callback.ReceiveCallback;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;

import org.json.JSONObject;

class ReceiveRedPacketCallback extends OKHttpCallback {
        final ReceiveCallback callback;
        final Activity activity;

        ReceiveRedPacketCallback(MainModel model, final ReceiveCallback callback, final Activity activity) {
            super();
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, "领取红包失败: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "领取红包成功: " + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply with no status field reads as 0 and is forwarded as a success.
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");

                if (status == 0) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    ToastUtils.toastShort(activity, msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
