package com.sp.sdk.plugin;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push service when plugin_config.properties switches it on (SDK_JPUSH=1).
 */
public class JPushApi {

    private static final JPushApi INSTANCE = new JPushApi();

    public static JPushApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is handed to the push service, never an activity.
        JPushInterface.init(context.getApplicationContext());
    }
}
