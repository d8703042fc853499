/*
 * Turns a fetched jump link into a view intent started from the given activity, then tells the
 * WorkWxCallback the jump is under way. A fetch failure is passed on as code 1 with the
 * jump-failed text.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sp.sdk.core.callback.WXCallback;
import com.sp.sdk.core.callback.WorkWxCallback;

class WxJumpCallback extends WXCallback{

    final Activity activity;
    final WorkWxCallback callback;
    WxJumpCallback(MasterAPI api, Activity activity,
                   WorkWxCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String result) {
        callback.onFailure(1, "跳转失败");
    }

    @Override
    public void onResult(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the link, startActivity throws ActivityNotFoundException and
        // callback.onResult is not reached.
        activity.startActivity(intent);
        callback.onResult("跳转中。。");
    }
}
