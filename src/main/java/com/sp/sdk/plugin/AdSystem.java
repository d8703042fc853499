package com.sp.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the ad-attribution plugins for the app's channel and hands each of them every report.
 * <p>
 * The channel is SP_CHANNEL in game_config.properties; every configured key contained in it selects
 * that key's plugin (e.g. "xx_jrtt_01" selects the ByteDance plugin). Plugins are made by class name,
 * so a build may leave a vendor's plugin out; with no plugin selected every call does nothing.
 */
public class AdSystem {

    private static final String TAG = "AdSystem";
    private static final String GAME_CONFIG = "game_config.properties";
    private static final String KEY_SP_CHANNEL = "SP_CHANNEL";

    /**
     * Made eagerly when the class loads, so getInstance never returns null.
     */
    private static final AdSystem INSTANCE = new AdSystem();

    /**
     * Insertion order is the order keys are matched, joined in getAdChannel, and their plugins
     * made and called.
     */
    private final Map<String, ChannelCfgInfo> adCfgBeanMap = new LinkedHashMap<>();
    /**
     * The selected plugins by channel key, made once on the first init.
     */
    private final Map<String, IAdSystem> plugins = new LinkedHashMap<>();
    private String spChannel;

    private AdSystem() {
        // Each entry holds the plugin class name that create loads by reflection.
        adCfgBeanMap.put("baidu", new ChannelCfgInfo("com.plugin.adstm.BdAD", "BAIDU_USER_ACTION_SET_ID", "BAIDU_APP_SECRET_KEY"));
        adCfgBeanMap.put("gdt", new ChannelCfgInfo("com.plugin.adstm.GdtAD", "GDT_ACTIONSETID", "GDT_APPSECRETKEY"));
        adCfgBeanMap.put("jrtt", new ChannelCfgInfo("com.plugin.adstm.JrttAD", "JRTT_APPID", "JRTT_CHANNEL"));
        adCfgBeanMap.put("kuaishou", new ChannelCfgInfo("com.plugin.adstm.KsAd", "KS_APPID", "KS_APPNAME"));
        adCfgBeanMap.put("uc", new ChannelCfgInfo("com.plugin.adstm.UCAD", "UC_APP_ID", "UC_APP_NAME"));
    }

    public static AdSystem getInstance() {
        return INSTANCE;
    }

    /**
     * The channel keys and how each is served.
     */
    public Map<String, ChannelCfgInfo> getADCfgBeanMap() {
        // Read-only view; the channel table cannot change through it.
        return Collections.unmodifiableMap(adCfgBeanMap);
    }

    /**
     * The app's channel (SP_CHANNEL of game_config.properties); empty when it has none.
     */
    public synchronized String getSpChannel(Context context) {
        if (spChannel == null) {
            String channel = CommonUtils.getAssetPropConfig(context, GAME_CONFIG).get(KEY_SP_CHANNEL);
            // Read once and cached, so later calls never re-read the asset; a missing key becomes
            // "" so the contains checks never meet null.
            spChannel = channel == null ? "" : channel;
        }
        return spChannel;
    }

    /**
     * The channel keys the app's channel selects, joined by ","; empty when none.
     */
    public String getAdChannel(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String key : selectedKeys(context)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(key);
        }
        return sb.toString();
    }

    private List<String> selectedKeys(Context context) {
        String channel = getSpChannel(context);
        List<String> keys = new ArrayList<>();
        for (String key : adCfgBeanMap.keySet()) {
            // Plain substring match, so one channel can select several keys, e.g. "xx_gdt_jrtt"
            // selects gdt and jrtt.
            if (channel.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Makes the selected plugins (once) and starts their SDKs.
     */
    public void init(Context context) {
        for (String key : selectedKeys(context)) {
            IAdSystem plugin;
            // The lock keeps two concurrent inits from making the same plugin twice; plugin.init
            // runs outside it and runs again on every init call.
            synchronized (this) {
                plugin = plugins.get(key);
                if (plugin == null) {
                    plugin = create(adCfgBeanMap.get(key).getClassName());
                    if (plugin == null) {
                        // Nothing is stored for a plugin that cannot be made, so the next init
                        // tries to make it again.
                        continue;
                    }
                    plugins.put(key, plugin);
                }
            }
            plugin.init(context);
            Log.d(TAG, "init " + key);
        }
    }

    /**
     * Makes a plugin by class name: with the channel when it takes one, else with no arguments; null
     * when the plugin is not in the build.
     */
    private IAdSystem create(String className) {
        try {
            Class<?> cls = Class.forName(className);
            try {
                Constructor<?> ctor = cls.getConstructor(String.class);
                // spChannel is already set, because selectedKeys read it before create is reached.
                return (IAdSystem) ctor.newInstance(spChannel);
            } catch (NoSuchMethodException e) {
                // Only a missing String constructor lands here; if the no-argument one is missing
                // too, the outer catch returns null.
                return (IAdSystem) cls.getConstructor().newInstance();
            }
        } catch (Exception e) {
            Log.e(TAG, "plugin " + className + " not available", e);
            return null;
        }
    }

    /**
     * A copy taken under the lock, so reports run without holding it and are not disturbed by an
     * init adding plugins.
     */
    private synchronized List<IAdSystem> plugins() {
        return new ArrayList<>(plugins.values());
    }

    public void upRegister(String registerType, String username, boolean success, JSONObject data) {
        // Before init, or with no plugin made, every report like this one does nothing.
        for (IAdSystem plugin : plugins()) {
            plugin.upRegister(registerType, username, success, data);
        }
    }

    public void upActive(JSONObject data) {
        for (IAdSystem plugin : plugins()) {
            plugin.upActive(data);
        }
    }

    public void upPay(double amount, JSONObject data) {
        for (IAdSystem plugin : plugins()) {
            plugin.upPay(amount, data);
        }
    }

    public void upGameData(JSONObject data) {
        for (IAdSystem plugin : plugins()) {
            plugin.upGameData(data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IAdSystem plugin : plugins()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume(Activity activity) {
        for (IAdSystem plugin : plugins()) {
            plugin.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IAdSystem plugin : plugins()) {
            plugin.onPause(activity);
        }
    }

    public void onExitApp() {
        for (IAdSystem plugin : plugins()) {
            plugin.onExitApp();
        }
    }

    /**
     * Hands one log line of the vendor SDKs to every plugin, which records the reports it confirms.
     */
    public void handleLogAction(Context context, String text) {
        for (IAdSystem plugin : plugins()) {
            plugin.handleLogAction(context, text);
        }
    }
}
