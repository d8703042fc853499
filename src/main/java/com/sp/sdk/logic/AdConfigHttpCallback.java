/*
 * Handles the reply to the ad configuration request. When status is 0, the config object is mapped
 * with Gson into an AdvertiseConfig and stored on MasterAPI, and then the caller's callback gets
 * the raw reply text. Any other status, and any failure, is only logged or ignored, so the
 * callback is not told of it.
 */
package com.sp.sdk.logic;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;

import org.json.JSONObject;

class AdConfigHttpCallback extends OKHttpCallback {
    AdConfigHttpCallback(MainModel model, ADConfigCallback callback) {
        this.callback = callback;
    }

    public void onFailure(Exception exception) {
        LogUtil.d(Constant.TAG, "获取ID失败: " + exception.getMessage());
    }

    public void onSuccess(String result, Object data) {
        LogUtil.d(Constant.TAG, "获取广告ID: " + result);
        try {
            JSONObject json = new JSONObject(result);
            // optInt gives 0 when status is missing, so a reply without it is treated as success.
            int status = json.optInt("status");
            // If config is absent this becomes null, and toString below throws into the catch, so
            // nothing is stored and the callback is not called.
            json = json.optJSONObject("config");
            if (status == 0) {
                AdvertiseConfig advertiseConfig = new Gson().fromJson(json.toString(), AdvertiseConfig.class);
                MasterAPI.getInstance().setAdvertiseConfig(advertiseConfig);
                if (this.callback != null)
                    this.callback.onResult(result);
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private final ADConfigCallback callback;
}
