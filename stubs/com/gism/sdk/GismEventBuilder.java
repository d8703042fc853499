// Stand-in for the UC Gism attribution SDK (com.gism.sdk.GismEventBuilder): starts the builder of each event kind.
package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;

/**
 * Builders for the events handed to GismSDK.onEvent.
 */
public class GismEventBuilder {

    public static RegisterGismEvent.Builder onRegisterEvent() {
        return new RegisterGismEvent.Builder();
    }

    public static UpgradeGismEvent.Builder onUpgradeEvent() {
        return new UpgradeGismEvent.Builder();
    }

    public static CustomGismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static PayGismEvent.Builder onPayEvent() {
        return new PayGismEvent.Builder();
    }
}
