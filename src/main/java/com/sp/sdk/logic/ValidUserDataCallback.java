/*
 * Logs the reply to sending valid user data, the response text on success or the exception message
 * on failure, and has no other effect.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class ValidUserDataCallback extends OKHttpCallback {
        ValidUserDataCallback(MainModel model) {

        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, "发送有效用户数据: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "发送有效用户数据返回: " + result);
        }
}
