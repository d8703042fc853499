package com.cocos.game;

import android.app.Application;

public class MainApp extends Application {
    private static MainApp inst;
    /**
     * Creates a plain object when no instance exists; it is not the Application the system started
     * and has no context attached.
     */
    public static MainApp getInstance() {
        if (inst == null) {
            inst = new MainApp();
        }
        return inst;
    }
}
