package com.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * An ad-attribution plugin: starts its vendor SDK, hands it the app's reports and reads the SDK's log
 * lines back into the stored report flags and counters.
 */
public interface IAdSystem {

    void init(Context context);

    /**
     * Called for failed registers too; success tells the plugin which it was.
     */
    void upRegister(String registerType, String username, boolean success, JSONObject data);

    void uplevel(Activity activity, String level);

    void upLogin(String loginType, String username, boolean success);

    void upActive(JSONObject data);

    void upFirstPay(double amount, JSONObject data);

    void upGameData(JSONObject data);

    void upUnInstall(JSONObject data);

    /**
     * upPay and upFirstPay take the amount apart from the data, as a double.
     */
    void upPay(double amount, JSONObject data);

    /**
     * Takes the arguments of Activity.onRequestPermissionsResult unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onExitApp();

    /**
     * Reads one log line of the vendor SDK and records the report it confirms.
     */
    void handleLogAction(Context context, String text);
}
