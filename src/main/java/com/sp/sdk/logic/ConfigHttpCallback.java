/*
 * Handles the init-configuration response. It copies switches and URLs from the nested config
 * object onto the MasterAPI singleton and static Constant fields, hands the service lists to the
 * model, saves the animation switch to preferences, starts downloading the animation for the
 * current orientation, and then reports 1 to InitConfigCallback. The silent flag decides whether
 * failures reach model.initFail. An exception partway through keeps every value assigned before it
 * and makes sure MasterAPI holds a ConfigInfo object, which may be empty.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONObject;

class ConfigHttpCallback extends OKHttpCallback {
    final Activity activity;
    final InitConfigCallback callback;
    final MainModel model;
    /**
     * When true, neither failure path calls initFail, so on failure the callback receives no
     * result at all.
     */
    final boolean silent;

    ConfigHttpCallback(MainModel model, boolean silent, Activity activity, InitConfigCallback callback) {
        this.model = model;
        this.silent = silent;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        LogUtil.d(Constant.TAG, "\u521d\u59cb\u5316\u8bf7\u6c42\u5931\u8d25 ");
        if (!this.silent) {
            this.model.initFail(this.activity, this.callback);
        }
    }

    @Override
    public void onSuccess(String result, Object data) {
        try {
            JSONObject json = new JSONObject(result);
            // In silent mode a non-zero status still goes on to parse the config
            if (json.optInt("status") != 0 && !this.silent) {
                this.model.initFail(this.activity, this.callback);
                return;
            }
            // If config is absent, optJSONObject returns null and the next line throws a
            // NullPointerException, which the outer catch turns into the failure path.
            JSONObject config = json.optJSONObject("config");
            int switchValue = config.optInt("agreement_confirmation_switch");
            MasterAPI.getInstance().isOpenStartUpScheme = switchValue;
            MasterAPI.getInstance().gameurl = config.optString("enter_url");
            // Unlike the opt calls around it, getInt throws JSONException when qrcode_login is
            // missing or non-numeric, which skips all later steps and goes to the catch.
            MasterAPI.getInstance().qrcode_login = config.getInt("qrcode_login");
            try {
                // adult_verify is read as a string and parsed in its own try, so a missing or
                // non-numeric value falls back to 0 instead of failing the whole config.
                MasterAPI.getInstance().mIsIdcardVerify = Integer.parseInt(config.optString("adult_verify"));
            } catch (Exception e) {
                MasterAPI.getInstance().mIsIdcardVerify = 0;
            }
            // buoy keeps its earlier value when the field is empty or missing, but a non-numeric
            // value throws NumberFormatException and ends parsing through the outer catch.
            if (!TextUtils.isEmpty(config.optString("buoy"))) {
                MasterAPI.getInstance().buoy = Integer.parseInt(config.optString("buoy"));
            }
            if (MasterAPI.getInstance().isSupportH5()) {
                if (!TextUtils.isEmpty(config.optString("native"))) {
                    MasterAPI.getInstance().nativeStatus = Integer.parseInt(config.optString("native"));
                }
            } else {
                // Without H5 support, nativeStatus is forced to 1 whatever the server sends.
                MasterAPI.getInstance().nativeStatus = 1;
            }
            MasterAPI.getInstance().obtainedStatus = config.optInt("channel_offline");
            ConfigInfo configInfo = new Gson().fromJson(config.toString(), ConfigInfo.class);
            MasterAPI.getInstance().setConfigInfo(configInfo);
            if (configInfo.getSpBox() != null) {
                Constant.BASE_BOX_URL = configInfo.getSpBox().getApiUrl();
                Constant.BASE_BOX_HOME_URL = configInfo.getSpBox().getHomeUrl();
                Constant.BASE_BOX_MSG_URL = configInfo.getSpBox().getMessageUrl();
                Constant.BASE_BOX_DOWN_URL = configInfo.getSpBox().getAndroidDownloadLink();
            }
            // The mall URL is overwritten only by a non-empty value, whereas the four box URLs
            // above are copied even when a getter returns null.
            if (!(configInfo.getSpMall() == null || TextUtils.isEmpty(configInfo.getSpMall().getHomeUrl()))) {
                Constant.BASE_MALL_HOME_URL = configInfo.getSpMall().getHomeUrl();
            }
            // download_url goes onto the model rather than MasterAPI, and saveService receives
            // both service lists serialized back to JSON text from the typed ConfigInfo.
            this.model.downloadUrl = config.optString("download_url");
            this.model.saveService(this.activity, new Gson().toJson(configInfo.getMainServices()), new Gson().toJson(configInfo.getGetServices()));
            // switchValue is reused here and now holds the animation switch, no longer the agreement
            // switch.
            if (!TextUtils.isEmpty(config.optString("animation_switch"))) {
                switchValue = configInfo.getAnimationSwitch();
                XPreferenceUtil.savePreference(this.activity, "animation_switch", switchValue);
            }
            // Only the animation for the current orientation is downloaded.
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!TextUtils.isEmpty(configInfo.getAnimationLandscape())) {
                    this.model.downFile(this.activity, configInfo.getAnimationLandscape());
                }
            } else if (!TextUtils.isEmpty(configInfo.getAnimationPortrait())) {
                this.model.downFile(this.activity, configInfo.getAnimationPortrait());
            }
            // Code 1 is sent only after every step above has completed; an exception earlier sends
            // control to the catch instead.
            if (this.callback != null) {
                this.callback.onResult(1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a parse failure, later getConfigInfo() callers get a non-null object, but a
            // ConfigInfo set by an earlier successful init is left in place.
            if (MasterAPI.getInstance().getConfigInfo() == null) {
                MasterAPI.getInstance().setConfigInfo(new ConfigInfo());
            }
            LogUtil.d(Constant.TAG, "\u521d\u59cb\u5316\u89e3\u6790\u5931\u8d25 ");
            if (!this.silent) {
                this.model.initFail(this.activity, this.callback);
            }
        }
    }
}
