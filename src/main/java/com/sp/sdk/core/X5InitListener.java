/*
 * Receives the X5 web kernel's initialisation callbacks from QbSdk, and only logs whether view
 * setup succeeded.
 */
package com.sp.sdk.core;

import android.util.Log;

import com.sp.sdk.logic.Constant;
import com.tencent.smtt.sdk.QbSdk;

class X5InitListener implements QbSdk.PreInitCallback {
    @Override
    public void onViewInitFinished(boolean isSuccess) {
        Log.d(Constant.TAG, " x5内核加载是否成功 " + isSuccess);
    }

    @Override
    public void onCoreInitFinished() {
    }
}
