// Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log.TurboConfig): the settings TurboAgent starts with.
package com.kwai.monitor.log;

import android.content.Context;

/**
 * App id, name, channel and debug switch for TurboAgent.
 */
public class TurboConfig {

    final Context context;
    final String appId;
    final String appName;
    final String appChannel;
    final boolean enableDebug;

    TurboConfig(TurboConfigBuilder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
        this.enableDebug = builder.enableDebug;
    }

    public static class TurboConfigBuilder {
        final Context context;
        String appId;
        String appName;
        String appChannel;
        boolean enableDebug;

        private TurboConfigBuilder(Context context) {
            this.context = context;
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
