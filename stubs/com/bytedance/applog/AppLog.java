// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog.AppLog). Nothing leaves the device: each event
// is recorded in EVENTS (a test can read them) as the SDK's sender would send it, and with logging on the
// config's logger hears the SDK's lines ("event:<name>" when an event is taken, "sender worked:success."
// once it is sent).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Event reporting for ad attribution and analytics.
 */
public class AppLog {

    /**
     * Every sent event as "name {params}", oldest first.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static InitConfig config;
    static boolean encryptAndCompress = true;
    static String userUniqueId;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /**
     * Starts the SDK; with auto start on, the app launch is reported at once.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig.autoStart) {
            onEventV3("launch", null);
        }
    }

    /**
     * The user id later events are tied to.
     */
    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("setUserUniqueID:" + id);
    }

    public static void onResume(Activity activity) {
        log("onResume:" + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        log("onPause:" + activity.getClass().getName());
    }

    /**
     * Reports a named event with its parameters; before init the event is dropped.
     */
    public static synchronized void onEventV3(String event, JSONObject params) {
        if (config == null) {
            return;
        }
        JSONObject sent = new JSONObject();
        try {
            sent.put("event", event);
            sent.put("params", params == null ? new JSONObject() : params);
            sent.put("user_unique_id", userUniqueId == null ? JSONObject.NULL : userUniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log("event:" + event + " " + sent);
        EVENTS.add(event + " " + sent);
        log("sender worked:success.");
    }

    private static void log(String msg) {
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
