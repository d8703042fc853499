/*
 * Logs the reply to saving the game level, the response text on success or the exception message
 * on failure, and has no other effect.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class SaveGameLevelCallback extends OKHttpCallback {
        SaveGameLevelCallback(MainModel model) {

        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, "保存游戏等级: " + e.getMessage());
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, "保存游戏等级: " + result);
        }
    }
