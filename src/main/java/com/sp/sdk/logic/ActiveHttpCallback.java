/*
 * Handles the reply to the activation request. A parsed reply sets the model's isUpMkt flag, is
 * handed whole to AdSystem, and then sets the data_active preference to true. A failure is only
 * logged.
 */
package com.sp.sdk.logic;

import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONObject;

class ActiveHttpCallback extends OKHttpCallback {

    public void onFailure(Exception exception) {
        LogUtil.d(Constant.TAG, "active onFailure");
        exception.printStackTrace();
    }

    public void onSuccess(String result, Object data) {
        LogUtil.d(Constant.TAG, "active onSuccess");
        try {
            // the plugins read data_active to tell the first activation, so they hear it first
            JSONObject reply = new JSONObject(result);
            // optBoolean gives false when isUpMkt is absent or is not a boolean.
            this.model.isUpMkt = reply.optBoolean("isUpMkt");
            AdSystem.getInstance().upActive(reply);
            // Reached only if parsing and upActive did not throw, so a reply that fails in either
            // step leaves data_active unset.
            XPreferenceUtil.savePreference(this.model.mActivity, "data_active", true);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    ActiveHttpCallback(MainModel model) {
        this.model = model;
    }
    private final MainModel model;
}
