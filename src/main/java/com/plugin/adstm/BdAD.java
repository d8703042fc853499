/*
 * Adapts the Baidu user-action SDK to the IAdSystem reporting interface. init reads the action-set
 * ID and secret key from the game_config.properties asset, starts the SDK and at once logs an
 * ACTIVATE_APP action. Later calls forward register, start and purchase actions, and each one
 * posts a matching event-bus message after the SDK call. handleLogAction closes the loop: it scans
 * SDK log text for per-action success markers and records counts and flags through CommonUtils.
 */
package com.plugin.adstm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.plugin.utils.EventUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BdAD implements IAdSystem {

    public static final String TAG = BdAD.class.getSimpleName();
    /**
     * These action names go to BaiduAction.logAction, and the same names appear in the success
     * markers that handleLogAction looks for.
     */
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";


    @Override
    public void init(Context context) {
        // The application context is passed so the SDK holds a context that outlives any single
        // Activity.
        initBaidu(context.getApplicationContext());
    }

    @Override
    public void upRegister(String registerType, String username, boolean success, JSONObject data) {

        // Only the username is sent; the incoming data argument is ignored. If the put throws, the
        // action still goes out with an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed registration reports nothing to Baidu and posts no event.
        if (success) {
            BaiduAction.logAction(REGISTER, jsonObject);
            EventUtils.postEventBus("upRegister", "upRegister");
            Log.e("baidu_action", "upRegister  end");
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
        // START_APP is logged first, then the privacy status and clipboard reading are set.
        // initBaidu had turned clipboard reading off.
        BaiduAction.logAction("START_APP");
        BaiduAction.setPrivacyStatus(1);
        BaiduAction.enableClip(true);
        EventUtils.postEventBus("upActive", "upActive");
        Log.e("baidu_action", "upActive  end");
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
        // data must be non-null. A NullPointerException from optString is not caught here, because
        // only JSONException is handled.
        try {
            String orderId = data.optString("order_id");
            // The amount is scaled by 100 and written into the caller's own data object, so the
            // caller sees the change. For example, 6.0 becomes 600.0 under purchase_money.
            data.put("purchase_money", amount * 100);
            BaiduAction.logAction(PURCHASE, data);
            Log.e(TAG, "百度支付已上报: " + orderId);
            EventUtils.postEventBus("upPay", "upPay");
            Log.e("baidu_action", "upPay  end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void initBaidu(Context context) {
        Log.e("baidu_action", "baidu_init  start");
        Map<String, String> assetPropConfig = CommonUtils.getAssetPropConfig(context, "game_config.properties");
        // Integer.parseInt throws NumberFormatException if this key is missing or not numeric, and
        // nothing here catches it, so init fails.
        String BAIDU_USER_ACTION_SET_ID = assetPropConfig.get("BAIDU_USER_ACTION_SET_ID");
        String BAIDU_APP_SECRET_KEY = assetPropConfig.get("BAIDU_APP_SECRET_KEY");

        // Clipboard reading is disabled before init; upActive later enables it.
        BaiduAction.enableClip(false);
        //初始化SDK
        BaiduAction.init(context.getApplicationContext(), Integer.parseInt(BAIDU_USER_ACTION_SET_ID), BAIDU_APP_SECRET_KEY);
        //设置激活间隔
        BaiduAction.setActivateInterval(context.getApplicationContext(), 30);
        //打印日志
        BaiduAction.setPrintLog(true);
        // Request code 0x400 is handed to the SDK together with READ_PHONE_STATE marked as
        // granted. No runtime permission request is made at this point.
        int READ_PHONE_STATE = 0x400; // READ_PHONE_STATE权限请求码
        BaiduAction.onRequestPermissionsResult(READ_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // ACTIVATE_APP is logged at the end of every init call. handleLogAction counts it once the
        // SDK logs its success text.
        BaiduAction.logAction("ACTIVATE_APP");
        Log.e("baidu_action", "baidu_init  end");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Real permission results from the host are passed straight through to the SDK.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // The three checks are independent ifs. Text that holds several success markers updates
        // every matching counter and flag.
        if (text.contains("ACTIVATE_APP 行为上报成功")) {
            CommonUtils.saveTimes("active_times", cxt);
            CommonUtils.savePreference(cxt, "active", true);
        }
        if (text.contains("REGISTER 行为上报成功")) {
            CommonUtils.saveTimes("register_times", cxt);
            CommonUtils.savePreference(cxt, "register", true);
        }
        if (text.contains("PURCHASE 行为上报成功")) {
            CommonUtils.saveTimes("purchase_times", cxt);
            CommonUtils.savePreference(cxt, "purchase", true);
        }
    }
}
