// Stand-in for the Cocos engine service class com.cocos.service.SDKWrapper, which holds the game activity
// for the engine's services.
package com.cocos.service;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps the game activity the engine started with.
 */
public class SDKWrapper {

    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private WeakReference<Activity> activity;

    public static SDKWrapper shared() {
        return INSTANCE;
    }

    /**
     * Called by the game activity when it is created.
     */
    public void init(Context context) {
        this.activity = new WeakReference<>((Activity) context);
    }

    /**
     * The game activity, or null before init.
     */
    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }
}
