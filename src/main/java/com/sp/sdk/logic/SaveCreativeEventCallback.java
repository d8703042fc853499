/*
 * Logs the reply to saving the creative event, the response text on success or the exception
 * message on failure, and has no other effect.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class SaveCreativeEventCallback extends OKHttpCallback {

        SaveCreativeEventCallback(MainModel model) {

        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, "保存创角事件: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "保存创角事件: " + result);
        }
}
