package com.plugin.interfaces;

/**
 * Told when a plugin service has finished starting.
 */
public interface PluginListener {

    /**
     * The device id service answered with the OAID, empty when the device gives none.
     */
    void onOaIdInitResult(String oaid);
}
