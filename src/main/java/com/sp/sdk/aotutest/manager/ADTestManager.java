package com.sp.sdk.aotutest.manager;

import android.app.Activity;
import android.content.Context;

import com.plugin.utils.EventUtils;
import com.sp.sdk.aotutest.mcase.WebSocketCase;
import com.sp.sdk.aotutest.minterface.CaseCallBack;
import com.sp.sdk.plugin.AdSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Auto-test manager: listens to the events the ad plugins and cases post (EventUtils) and turns
 * them into CaseCallBack outcomes. From start-up they are only logged; the test panel runs the
 * websocket case and collects them itself until it unregisters. From start-up the device log is
 * watched too: each line goes to the ad plugins, which record the reports their SDKs confirm.
 */
public class ADTestManager implements EventUtils.OnEventListener {
    private static ADTestManager mInstance;
    private CaseCallBack mCaseCallBack;
    private volatile Context mContext;
    private Thread mLogWatch;

    /**
     * synchronized so that two threads cannot create two managers.
     */
    public static synchronized ADTestManager getInstance() {
        if (mInstance == null)
            mInstance = new ADTestManager();
        return mInstance;
    }

    /**
     * At start-up: log the outcomes, and start the log watch (once; it runs for the process).
     */
    public void startAutoTestCase(Activity activity) {
        // Replaces any callback set by startAutoTest, so a later call here ends panel collection.
        mCaseCallBack = new CaseResultCallback(this);
        // Registering twice is harmless; EventUtils keeps a listener once.
        EventUtils.register(this);
        mContext = activity.getApplicationContext();
        // The null check makes repeated calls start only one watcher thread.
        if (mLogWatch == null) {
            mLogWatch = new Thread(new Runnable() {
                @Override
                public void run() {
                    watchLog();
                }
            }, "ad-log-watch");
            // Daemon, so the endless read never keeps the process alive.
            mLogWatch.setDaemon(true);
            mLogWatch.start();
        }
    }

    /**
     * Follows the device log (logcat) and hands each line to the ad plugins.
     */
    private void watchLog() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // mContext is volatile, so this thread sees the context that was set on the
                // calling thread.
                AdSystem.getInstance().handleLogAction(mContext, line);
            }
        } catch (IOException e) {
            // Once logcat ends or fails to start, the watch stops for good; mLogWatch stays set,
            // so it is never restarted.
            e.printStackTrace();
        }
    }

    /**
     * From the test panel: outcomes go to callBack, and the websocket case runs.
     */
    public void startAutoTest(Activity activity, CaseCallBack callBack) {
        mCaseCallBack = callBack;
        EventUtils.register(this);
        new WebSocketCase().startCase(activity);
    }

    /**
     * Stops listening.
     */
    public void unregister(Activity activity) {
        // The callback stays set; events go unhandled only because the listener is gone.
        EventUtils.unregister(this);
    }

    @Override
    public void onEvent(String type, String msg) {
        if (mCaseCallBack == null)
            return;
        if ("upActive".equals(type))
            mCaseCallBack.onActiveCase();
        else if ("upRegister".equals(type))
            mCaseCallBack.onRegisterCase();
        else if ("upPay".equals(type))
            mCaseCallBack.onPayCase();
        else if ("upGameData".equals(type))
            mCaseCallBack.onGameDataCase();
        else if ("webSocket".equals(type))
            mCaseCallBack.onWsStatus();
    }
}
