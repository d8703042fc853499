/*
 * Adapts the Kuaishou TurboAgent SDK to the IAdSystem reporting interface. The channel fixed at
 * construction goes to TurboAgent as the app channel in init, which must run before the other
 * TurboAgent calls. upGameData maps a numeric dataType onto create-role, level-up or server-entry
 * events, and the lifecycle methods forward page resume and pause. handleLogAction matches "report
 * log success" lines by event name to update stored counters and flags.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.plugin.utils.EventUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 快手
 */
public class KsAd implements IAdSystem {
    /**
     * Given once at construction and used only as the TurboAgent app channel.
     */
    private final String spChannel;
    private Context context;

    public KsAd(String spChannel) {
        this.spChannel = spChannel;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        Log.d("Kuaishou", "initKuaishou  start");
        Map<String, String> assetPropConfig = CommonUtils.getAssetPropConfig(context, "game_config.properties");
        String KS_APPID = assetPropConfig.get("KS_APPID");
        String KS_APPNAME = assetPropConfig.get("KS_APPNAME");
        // The app ID and name are null if their keys are missing from game_config.properties.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context.getApplicationContext())
                .setAppId(KS_APPID)
                .setAppName(KS_APPNAME)
                .setAppChannel(spChannel)//自定义渠道
                .setEnableDebug(true)//打开日志
                .build());
        Log.d("Kuaishou", "init  end");
    }

    @Override
    public void upRegister(String registerType, String username, boolean success, JSONObject data) {

        // Sent only for a successful registration; the other arguments are unused.
        if (success) {
            TurboAgent.onRegister();
        }
        // The event is posted whether or not registration succeeded, unlike the Baidu and GDT
        // adapters.
        EventUtils.postEventBus("upRegister", "upRegister");
        Log.d("Kuaishou", "upRegister  end");
    }

    @Override
    public void uplevel(Activity activity, String level) {

    }

    @Override
    public void upLogin(String loginType, String username, boolean success) {

    }

    @Override
    public void upActive(JSONObject data) {
        TurboAgent.onAppActive();
        EventUtils.postEventBus("upActive", "upActive");
        Log.d("Kuaishou", "upActive  end");
    }

    @Override
    public void upFirstPay(double amount, JSONObject data) {

    }

    @Override
    public void upGameData(JSONObject data) {
        try {
            // roleName is read for every dataType. If the key is missing, getString throws; the
            // exception is caught and no event is posted.
            String roleName = data.getString("roleName");
            int dataType = data.getInt("dataType");
            // Any dataType other than 1, 2 or 3 reports nothing to TurboAgent, but the event-bus
            // message is still posted.
            if (dataType == 1) {//创角
                TurboAgent.onGameCreateRole(roleName);
            } else if (dataType == 3) {//升级
                // The level arrives as a string and is parsed, so "12" becomes 12. A non-numeric
                // value throws and is caught by the handler below.
                int level = Integer.parseInt(data.getString("level"));
                TurboAgent.onGameUpgradeRole(level);
            } else if (dataType == 2) {//进入服务器
                TurboAgent.reportGameServer(ServerType.DedicatedServer);
            }
            EventUtils.postEventBus("upGameData", "upGameData");
            Log.d("Kuaishou", "upGameData  end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upUnInstall(JSONObject data) {

    }

    @Override
    public void upPay(double amount, JSONObject data) {
        // The amount is passed unchanged as a double, and data is ignored. There is no scaling by
        // 100 and no truncation.
        TurboAgent.onPay(amount);
        EventUtils.postEventBus("upPay", "upPay");
        Log.d("Kuaishou", "onPay  end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    @Override
    public void onExitApp() {

    }

    @Override
    public void handleLogAction(Context cxt, String text) {
        // These are independent checks. Each one needs both the success text and its own event
        // name.
        if (text.contains("report log success") && text.contains("EVENT_ACTIVE")) {
            CommonUtils.saveTimes("active_times", cxt);
            CommonUtils.savePreference(cxt, "active", true);
        }
        if (text.contains("report log success") && text.contains("EVENT_REGISTER")) {
            CommonUtils.saveTimes("register_times", cxt);
            CommonUtils.savePreference(cxt, "register", true);
        }
        if (text.contains("report log success") && text.contains("EVENT_PAY")) {
            CommonUtils.saveTimes("purchase_times", cxt);
            CommonUtils.savePreference(cxt, "purchase", true);
        }
    }
}
