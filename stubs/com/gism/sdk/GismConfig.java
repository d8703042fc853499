// Stand-in for the UC Gism attribution SDK (com.gism.sdk.GismConfig): the settings GismSDK starts with.
package com.gism.sdk;

import android.app.Application;

/**
 * Application, app id, name and channel for GismSDK.
 */
public class GismConfig {

    final Application application;
    final String appID;
    final String appName;
    final String appChannel;

    GismConfig(Builder builder) {
        this.application = builder.application;
        this.appID = builder.appID;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        final Application application;
        String appID;
        String appName;
        String appChannel;

        Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
