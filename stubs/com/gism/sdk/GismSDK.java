// Stand-in for the UC Gism attribution SDK (com.gism.sdk.GismSDK). Nothing leaves the device: each event after
// init is recorded in EVENTS (a test can read them), and in debug mode the SDK's report lines are logged
// ("ev_ac=<action>&...", "App launch: isTodayFirst = <bool>"). The OAID comes from the device's id service.
package com.gism.sdk;

import android.content.SharedPreferences;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.BaseGismEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reports app and game events for ad attribution.
 */
public class GismSDK {

    public static final String TAG = "GismSDK";
    private static final String PREFS = "gism_sdk";
    private static final String KEY_LAST_LAUNCH_DAY = "last_launch_day";

    /**
     * Every reported event in its report form, oldest first.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static GismConfig config;
    private static boolean debug;

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
    }

    /**
     * Turns on the SDK's log lines.
     */
    public static void debug() {
        debug = true;
    }

    /**
     * Hands the device's anonymous id to the callback.
     */
    public static void getOaid(final onOaidGetCallback callback) {
        if (config == null) {
            return;
        }
        MdidSdkHelper.InitSdk(config.application, debug, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                callback.onOaidGet(isSupport && supplier != null ? supplier.getOAID() : "");
            }
        });
    }

    /**
     * The app was launched; the first launch of a calendar day is marked as such.
     */
    public static synchronized void onLaunchApp() {
        if (config == null) {
            return;
        }
        SharedPreferences prefs = config.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean isTodayFirst = !today.equals(prefs.getString(KEY_LAST_LAUNCH_DAY, null));
        prefs.edit().putString(KEY_LAST_LAUNCH_DAY, today).apply();
        EVENTS.add("ev_ac=launch&is_today_first=" + (isTodayFirst ? "1" : "0"));
        log("App launch: isTodayFirst = " + isTodayFirst);
    }

    public static synchronized void onExitApp() {
        if (config == null) {
            return;
        }
        EVENTS.add("ev_ac=exit");
        log("App exit");
    }

    public static synchronized void onEvent(BaseGismEvent event) {
        if (config == null) {
            return;
        }
        String report = event.toString();
        EVENTS.add(report);
        log("report event: " + report);
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
