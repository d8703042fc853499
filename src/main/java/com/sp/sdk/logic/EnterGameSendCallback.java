/*
 * Handles the reply to the enter-game notification by logging it: the raw response text on
 * success, the exception message on failure, with no other effect.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class EnterGameSendCallback extends OKHttpCallback {
        EnterGameSendCallback(MainModel model) {

        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, "进入游戏发送失败: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "进入游戏发送成功: " + result);
        }
}
