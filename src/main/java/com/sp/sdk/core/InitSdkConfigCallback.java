/*
 * Calls MainController.initSDK with the stored activity, type and InitCallback once the init
 * config loads. Unlike InitSdkAfterConfigCallback, it leaves isInitConfig untouched, and on
 * failure it does nothing.
 */
package com.sp.sdk.core;

import android.app.Activity;

import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.InitConfigCallback;

class InitSdkConfigCallback extends InitConfigCallback {

    final Activity activity;
    final int type;
    final InitCallback initCallback;


    InitSdkConfigCallback(MasterAPI api, Activity activity,
                          int type, InitCallback initCallback) {
        this.activity = activity;
        this.type = type;
        this.initCallback = initCallback;
    }

    @Override
    public void onResult(int code, String message) {
        MainController.getInstance().initSDK(activity, type, initCallback);
    }

    @Override
    public void onFailure(int code, String error) {

    }
}
