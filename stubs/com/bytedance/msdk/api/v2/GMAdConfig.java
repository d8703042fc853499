// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk.api.v2.GMAdConfig): the settings the ad SDK
// starts with.
package com.bytedance.msdk.api.v2;

/**
 * App name and debug switch for the ad SDK.
 */
public class GMAdConfig {

    final String appName;
    final boolean debug;

    GMAdConfig(Builder builder) {
        this.appName = builder.appName;
        this.debug = builder.debug;
    }

    public static class Builder {
        String appName;
        boolean debug;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
