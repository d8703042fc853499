/*
 * Decides in the background whether the device WebView can run the H5 pages. It stores the answer
 * in api.isSupportH5 and sets nativeStatus to 1 when it cannot. It returns null, so only these two
 * fields carry the result.
 */
package com.sp.sdk.core;

import android.os.AsyncTask;

import com.sp.sdk.entity.InstallAppInfo;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XDeviceManager;

class WebViewSupportCheckTask extends AsyncTask {
    final MasterAPI api;
    WebViewSupportCheckTask(MasterAPI api) {
        this.api = api;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        InstallAppInfo systemWebView = XDeviceManager
                .getInstallAppInfo(api.mActivity,"com.android.webview");
        InstallAppInfo googleWebView = XDeviceManager
                .getInstallAppInfo(api.mActivity,"com.google.android.webview");
        // An installed com.google.android.webview always counts as supported. Otherwise
        // com.android.webview must be installed with version code at least 266108650; e.g.
        // 266108649 gives false, and neither package installed gives false.
        if(googleWebView.isInstall()){
            api.isSupportH5 = true;
        }else{
            if(systemWebView.isInstall()){
                if(systemWebView.getVersionCode() >= 266108650){
                    api.isSupportH5 = true;
                }else{
                    api.isSupportH5 = false;
                }
            }else{
                api.isSupportH5 = false;
            }
        }
        // nativeStatus is only ever set here, never cleared, so a supported device keeps its
        // earlier value.
        if(!api.isSupportH5){
            api.nativeStatus = 1;
        }
        LogUtil.i(Constant.TAG, "WebView是否支持H5: " + api.isSupportH5);
        return null;
    }
}
