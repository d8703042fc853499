/*
 * Logs the outcome of a behavior report request and does nothing else; both the response body and
 * the error are ignored.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class BehaviorReportCallback extends OKHttpCallback {
    BehaviorReportCallback(MainModel model) {

    }

    @Override
    public void onFailure(Exception e) {
        LogUtil.d(Constant.TAG, "上报行为失败");
    }

    @Override
    public void onSuccess(String result, Object data) {
        LogUtil.d(Constant.TAG, "上报行为成功");
    }
}
