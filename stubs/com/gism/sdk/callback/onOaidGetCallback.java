// Stand-in for the UC Gism attribution SDK (com.gism.sdk.callback.onOaidGetCallback).
package com.gism.sdk.callback;

/**
 * Told the device's anonymous id (OAID).
 */
public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
