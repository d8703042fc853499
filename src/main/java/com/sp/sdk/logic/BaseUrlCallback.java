/*
 * Receives the result of resolving a usable base URL. On success it stores the URL with a trailing
 * slash in Constant.BASE_URL, resets InitSdkUrl and asks the model for its config again. On
 * failure it shows the customer-service dialog on the UI thread.
 */
package com.sp.sdk.logic;

import android.app.Activity;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;

class BaseUrlCallback implements InitSdkUrl.CallBack {
    BaseUrlCallback(MainModel model, boolean serviceFlag, Activity activity, InitConfigCallback callback) {
        this.model = model;
        this.serviceFlag = serviceFlag;
        this.activity = activity;
        this.callback = callback;
    }

    public void availableBaseUrl(String baseUrl) {
        Constant.BASE_URL = baseUrl + "/";
        // isGetService is raised only when this callback was built with serviceFlag false.
        if (!this.serviceFlag)
            this.model.isGetService = true;
        InitSdkUrl.getInstance().reset();
        this.model.requestConfig(false, this.activity, this.callback);
    }

    public void onFail(String error) {
        // runOnUiThread puts the dialog work on the main thread whatever thread onFail runs on.
        // The dialog uses MasterAPI's current activity, not the stored one.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                BaseUrlCallback.this.model.showCustomerDialog(MasterAPI.getInstance().getActivity());
            }
        });
    }

    private final Activity activity;

    private final InitConfigCallback callback;
    private final MainModel model;
    private final boolean serviceFlag;
}
