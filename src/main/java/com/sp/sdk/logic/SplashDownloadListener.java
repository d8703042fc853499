/*
 * Records a finished splash download by setting the isSplashDown preference to true. Start,
 * progress and both failure callbacks do nothing, so a failed download leaves the flag as it was.
 */
package com.sp.sdk.logic;

import android.content.Context;

import com.sp.sdk.http.DownloadListener;
import com.sp.sdk.utils.XPreferenceUtil;

class SplashDownloadListener implements DownloadListener {
    SplashDownloadListener(MainModel model, Context context) {
        this.context = context;
    }

    public void complete(String path) {
        XPreferenceUtil.savePreference(this.context, "isSplashDown", true);
    }

    public void fail(int code, String error) {
    }

    public void loadfail(String error) {
    }

    public void loading(int progress) {
    }

    public void start(long length) {
    }

    private final Context context;
}
