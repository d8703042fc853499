/*
 * Logs the outcome of a report request: success writes an info line under the SPSDK tag, failure
 * prints the stack trace, and the result body is not read.
 */
package com.sp.sdk.core;

import android.util.Log;

import com.sp.sdk.http.OKHttpCallback;

class ReportCallback extends OKHttpCallback{

    ReportCallback(MasterAPI api) {

    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String result, Object data) {
        Log.i("SPSDK", "回传成功");
    }
}
