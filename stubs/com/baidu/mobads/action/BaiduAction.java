// Stand-in for the Baidu user-action attribution SDK (com.baidu.mobads.action.BaiduAction). Nothing leaves the
// device: each action it is handed after init is recorded in EVENTS (a test can read them), and with printing
// on it logs the line the SDK prints once an action is reported.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports user actions (activation, start, register, purchase) for ad attribution.
 */
public class BaiduAction {

    public static final String TAG = "BaiduAction";

    /**
     * Every reported action as "ACTION" or "ACTION {params}", oldest first.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static boolean initialized;
    private static boolean printLog;
    static long userActionSetId;
    static String appSecretKey;
    static boolean clipEnabled = true;
    static int privacyStatus;
    static int activateInterval;

    public static void init(Context context, long actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        appSecretKey = secretKey;
        initialized = true;
    }

    public static void setActivateInterval(Context context, int days) {
        activateInterval = days;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void enableClip(boolean enable) {
        clipEnabled = enable;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    /**
     * Permission results the SDK needs (phone state); only logged here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (printLog) {
            Log.d(TAG, "onRequestPermissionsResult " + requestCode);
        }
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    /**
     * Reports the action with its parameters; before init the action is dropped.
     */
    public static synchronized void logAction(String action, JSONObject params) {
        if (!initialized) {
            Log.w(TAG, action + " 未初始化，行为未上报");
            return;
        }
        EVENTS.add(params == null ? action : action + " " + params);
        if (printLog) {
            Log.d(TAG, action + " 行为上报成功");
        }
    }
}
