package com.sp.sdk.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;

/**
 * 游戏内消息接收者 (action Constant.MSG_RECEIVER "com.sp.msg"): shows the message of extra "msg" to
 * the player.
 */
public class MsgBroadcastReceiver extends BroadcastReceiver {

    /**
     * A missing or empty "msg" extra is only logged; no toast is shown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        LogUtil.d(Constant.TAG, "msg: " + msg);
        if (!TextUtils.isEmpty(msg))
            ToastUtils.toastLong(context, msg);
    }
}
