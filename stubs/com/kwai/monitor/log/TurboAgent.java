// Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log.TurboAgent). Nothing leaves the device: each
// event after init is recorded in EVENTS (a test can read them), and with debug on the SDK's success line
// "report log success: <EVENT>" is logged.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports app and game events for ad attribution.
 */
public class TurboAgent {

    public static final String TAG = "TurboAgent";

    /**
     * Every reported event as "EVENT_NAME value", oldest first.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static void onAppActive() {
        report("EVENT_ACTIVE", "");
    }

    public static void onRegister() {
        report("EVENT_REGISTER", "");
    }

    public static void onPay(double amount) {
        report("EVENT_PAY", String.valueOf(amount));
    }

    public static void onGameCreateRole(String roleName) {
        report("EVENT_GAME_CREATE_ROLE", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        report("EVENT_GAME_UPGRADE_ROLE", String.valueOf(level));
    }

    public static void reportGameServer(ServerType serverType) {
        report("EVENT_GAME_SERVER", serverType.name());
    }

    public static void onPageResume(Activity activity) {
        report("EVENT_PAGE_RESUME", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        report("EVENT_PAGE_PAUSE", activity.getClass().getName());
    }

    /**
     * Records the event; before init it is dropped.
     */
    private static synchronized void report(String event, String value) {
        if (config == null) {
            return;
        }
        EVENTS.add(event + " " + value);
        if (config.enableDebug) {
            Log.d(TAG, "report log success: " + event + " " + value);
        }
    }
}
