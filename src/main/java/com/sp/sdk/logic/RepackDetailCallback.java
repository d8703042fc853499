/*
 * Logs the red packet detail reply and hands the parsed RepackDetailedBean unchanged to the
 * optional DetailCallback; failures are only logged, so the callback is not told about them.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.callback.DetailCallback;
import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class RepackDetailCallback extends OKHttpCallback<RepackDetailedBean> {
        final DetailCallback callback;

        RepackDetailCallback(MainModel model, DetailCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result, RepackDetailedBean repackDetailedBean) {
            LogUtil.d(Constant.TAG, ": " + result);

            // A null callback is allowed, in which case the reply is only logged.
            if (callback != null) {
                callback.onResult(repackDetailedBean);
            }
        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, ": " + e.getMessage());
        }
}
