package com.sp.sdk.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * SDK 配置: read access to the plugin_config.properties values.
 */
public class ConfigParams {
    private final Map<String, String> params;

    /**
     * The map is kept, not copied, so later changes to it show here.
     */
    public ConfigParams(Map<String, String> params) {
        this.params = params;
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * 0 when the key is missing.
     */
    public int getInt(String key) {
        String value = params.get(key);
        // Null or "" gives 0 and surrounding spaces are trimmed. A blank or non-numeric value
        // throws NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }
}
