/*
 * Asks whether a payment option is available and passes 1 or 0 to a MasterAPI.PaySysResult. The
 * result is 1 only for status 0 with the bool field true, and 0 for any other response, a parse
 * error or a network failure. Success results are posted to the UI thread, while failures are
 * reported on the delivering thread.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.util.Log;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.http.OKHttpCallback;

import org.json.JSONObject;

class PaySysCheckCallback extends OKHttpCallback {
    /**
     * Stays 0 unless a successful response sets it to 1, and onFailure reports this field rather
     * than a literal.
     */
    private int resultCode = 0;
    final Activity activity;
    final MasterAPI.PaySysResult result;

    PaySysCheckCallback(MainModel mainModel, Activity activity, MasterAPI.PaySysResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onFailure(Exception exception) {
        Log.e(Constant.TAG + "_ERROR", "\u652f\u4ed8\u9009\u9879\u8bf7\u6c42\u5931\u8d25" + exception.getMessage());
        this.result.onResult(this.resultCode);
    }

    @Override
    public void onSuccess(String response, Object data) {
        try {
            JSONObject json = new JSONObject(response);
            int status = json.optInt("status");
            // optBoolean returns false for a missing field, so an absent bool means the option is
            // unavailable.
            boolean available = json.optBoolean("bool");
            if (status == 0 && available) {
                this.resultCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Constant.TAG + "_ERROR", "\u9519\u8bef\u63d0\u793a,\u652f\u4ed8\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5f02\u5e38");
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.onResult(resultCode);
            }
        });
    }
}
