// Stand-in for the Tencent GDT user-action attribution SDK (com.qq.gdt.action.GDTAction). Nothing leaves the
// device: each action it is handed after init is recorded in EVENTS (a test can read them) and the SDK's
// success line is logged.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports user actions for ad attribution.
 */
public class GDTAction {

    public static final String TAG = "GDTAction";

    /**
     * Every reported action as "ACTION {params}", oldest first.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static boolean initialized;
    static String actionSetId;
    static String secretKey;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        actionSetId = userActionSetId;
        secretKey = appSecretKey;
        initialized = true;
    }

    /**
     * Reports the action with its parameters; before init the action is dropped.
     */
    public static synchronized void logAction(String action, JSONObject params) {
        if (!initialized) {
            Log.w(TAG, "LogAction failed, not initialized: " + action);
            return;
        }
        EVENTS.add(action + " " + (params == null ? "{}" : params.toString()));
        Log.d(TAG, "LogAction success: " + action);
    }
}
