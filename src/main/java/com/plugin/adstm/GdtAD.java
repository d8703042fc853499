/*
 * Adapts the GDT action SDK to the IAdSystem reporting interface. init reads the action-set ID and
 * secret key from the game_config.properties asset and calls GDTAction.init, which the later
 * logAction calls rely on. Register, start and purchase each log one action with a small JSON
 * payload built here, then post an event-bus message. handleLogAction reads SDK log lines that
 * contain "LogAction success" and updates the active, register and purchase counters and flags.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.plugin.utils.EventUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通
 */
public class GdtAD implements IAdSystem {

    public static final String TAG = GdtAD.class.getSimpleName();


    @Override
    public void init(Context context) {
        Map<String, String> assetPropConfig = CommonUtils.getAssetPropConfig(context.getApplicationContext(), "game_config.properties");
        String GDT_ACTIONSETID = assetPropConfig.get("GDT_ACTIONSETID");
        String GDT_APPSECRETKEY = assetPropConfig.get("GDT_APPSECRETKEY");
        // Both values are passed as plain strings and are null if the key is absent from the
        // properties file.
        GDTAction.init(context.getApplicationContext(), GDT_ACTIONSETID, GDT_APPSECRETKEY);
        Log.d("gdt_action", "init  end");

    }

    @Override
    public void upRegister(String registerType, String username, boolean success, JSONObject data) {

        // Only the username is sent, not the data argument. A failed registration logs nothing and
        // posts no event.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            GDTAction.logAction("REGISTER", jsonObject);
            EventUtils.postEventBus("upRegister", "upRegister");
            Log.d("gdt_action", "upRegister  end");
        }
    }

    @Override
    public void uplevel(Activity activity, String level) {

    }

    @Override
    public void upLogin(String loginType, String username, boolean success) {

    }


    @Override
    public void upActive(JSONObject data) {
        try {
            JSONObject jsonObject = new JSONObject();
            // length_of_stay is fixed at 1 whatever data holds. The event-bus message below is
            // posted even if building this payload throws.
            jsonObject.put("length_of_stay", 1);
            GDTAction.logAction("START_APP", jsonObject);
            Log.d("gdt_action", "upActive  end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUtils.postEventBus("upActive", "upActive");
    }

    @Override
    public void upFirstPay(double amount, JSONObject data) {

    }

    @Override
    public void upGameData(JSONObject data) {
        EventUtils.postEventBus("upGameData", "upGameData");
    }

    @Override
    public void upUnInstall(JSONObject data) {

    }

    @Override
    public void upPay(double amount, JSONObject data) {
        //订单号
        String orderId = data.optString("order_id");
        //金额
        BigDecimal decimal = new BigDecimal(String.valueOf(amount));
        // Building the BigDecimal from String.valueOf keeps the decimal digits as printed. For
        // example, 6.01 times 100 gives exactly 601.00, with no binary rounding error.
        BigDecimal multiply = decimal.multiply(new BigDecimal("100"));


        JSONObject jsonObject = new JSONObject();
        try {
            // The BigDecimal itself is stored as the value, not a double.
            jsonObject.put("value", multiply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action is logged even if the put failed, in which case the payload is empty.
        // order_id only appears in the local log line and is not sent.
        GDTAction.logAction("PURCHASE", jsonObject);
        EventUtils.postEventBus("upPay", "upPay");
        Log.e(TAG, orderId + "广点通支付已上报: " + jsonObject.toString());
        Log.d("gdt_action", "upActive  end");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onExitApp() {


    }

    @Override
    public void handleLogAction(Context cxt, String text) {

        // The outer guard already requires the success marker. So the first inner test amounts to
        // success plus either ACTIVATE_APP or START_APP.
        if (text.contains("LogAction success")) {
            if (text.contains("LogAction success") && text.contains("ACTIVATE_APP") || text.contains("START_APP")) {
                CommonUtils.saveTimes("active_times", cxt);
                CommonUtils.savePreference(cxt, "active", true);
            }
            // The checks do not exclude each other. A line naming both REGISTER and PURCHASE
            // updates both counters.
            if (text.contains("LogAction success") && text.contains("REGISTER")) {
                CommonUtils.saveTimes("register_times", cxt);
                CommonUtils.savePreference(cxt, "register", true);
            }
            if (text.contains("LogAction success") && text.contains("PURCHASE")) {
                CommonUtils.saveTimes("purchase_times", cxt);
                CommonUtils.savePreference(cxt, "purchase", true);
            }

        }
    }
}
