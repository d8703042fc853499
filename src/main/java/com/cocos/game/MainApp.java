/*
 * Application subclass that keeps a static reference to itself and initialises the game SDK with a
 * channel adapter when the process starts.
 */
package com.cocos.game;

import android.app.Application;

import com.sp.sdk.core.MainSDK;

import sdk.adapter.SpChannelAdapter;

public class MainApp extends Application {
    private static MainApp inst;

    @Override
    public void onCreate() {
        super.onCreate();
        inst = this;
        // Runs before any activity exists, so the SDK is set up before DeviceUtils or AppActivity
        // use it.
        MainSDK.init(this, new SpChannelAdapter(), false);
    }

    /**
     * Returns the instance stored by onCreate once the application has started.
     */
    public static MainApp getInstance() {
        if (inst == null) {
            inst = new MainApp();
        }
        return inst;
    }
}
