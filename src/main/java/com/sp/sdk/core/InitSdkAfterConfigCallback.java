/*
 * Finishes SDK start-up after the init config loads. On success it sets isInitConfig on api and
 * then calls MainController.initSDK with the activity, type and InitCallback held from
 * construction. On failure it calls nothing, so initSDK is not reached.
 */
package com.sp.sdk.core;

import android.app.Activity;

import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.InitConfigCallback;

class InitSdkAfterConfigCallback extends InitConfigCallback{

    final MasterAPI api;
    final Activity activity;
    final int type;
    final InitCallback initCallback;


    InitSdkAfterConfigCallback(MasterAPI api, Activity activity,
                               int type, InitCallback initCallback) {
        this.api = api;
        this.activity = activity;
        this.type = type;
        this.initCallback = initCallback;
    }

    @Override
    public void onResult(int code, String message) {
        // Set before initSDK, so the flag is already true while initialisation runs.
        api.isInitConfig = true;
        MainController.getInstance().initSDK(activity, type, initCallback);
    }

    @Override
    public void onFailure(int code, String error) {

    }
}
