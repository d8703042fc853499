package com.sp.sdk.plugin;

/**
 * How one ad-attribution channel is served: the plugin class that serves it and the names of its two
 * keys in game_config.properties (its app/set id and its app key, name or channel).
 */
public class ChannelCfgInfo {

    private final String className;
    private final String appId;
    private final String appKey;

    /**
     * Package-private, like getClassName, so only code in this package builds these entries or
     * reads the plugin class name.
     */
    ChannelCfgInfo(String className, String appId, String appKey) {
        this.className = className;
        this.appId = appId;
        this.appKey = appKey;
    }

    String getClassName() {
        return className;
    }

    /**
     * The game-config key holding the channel's app or action-set id.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * The game-config key holding the channel's secret key, app name or channel name.
     */
    public String getAppKey() {
        return appKey;
    }
}
