/*
 * Typed String callback for the pay log request that only logs the raw response text on success or
 * the exception message on failure.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

class PayLogCallback extends OKHttpCallback<String> {
        PayLogCallback(final MainModel model) {

        }

        @Override
        public void onSuccess(String responseString, final String o) {
            LogUtil.d(Constant.TAG, "callBackPayLog: " + responseString);
        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, ": " + e.getMessage());
        }
}
