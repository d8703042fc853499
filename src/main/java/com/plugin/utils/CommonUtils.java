package com.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Helpers for the ad plugins: the asset config files and the plugins' own settings file, which keeps
 * the report flags (active, register, purchase), their counters and the per-user password flags.
 */
public final class CommonUtils {

    /**
     * Shared by every plugin; the SDK's own flags are kept in a separate file, read by
     * XPreferenceUtil.
     */
    static final String FILE_NAME = "sp_plugin_prefs";

    private CommonUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a .properties file from the assets as a map; an unreadable file gives an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetFileName) {
        Map<String, String> map = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetFileName)) {
            // Read as UTF-8 rather than the Latin-1 that Properties uses for streams, so non-ASCII
            // values survive.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A file that fails partway still yields the keys loaded before the error.
            e.printStackTrace();
        }
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }

    /**
     * Adds one to the counter stored under key.
     */
    public static void saveTimes(String key, Context context) {
        SharedPreferences sp = prefs(context);
        // An absent counter counts as 0, so the first call stores 1; apply writes to disk in the
        // background.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void savePreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
