package com.sp.sdk.entity;

/**
 * 厂商参数: the name of the partner the SDK works for ("sp" or plugin_config CP_NAME).
 */
public class CPParams {
    /**
     * Fixed at construction; there is no setter.
     */
    private final String cpName;

    public CPParams(String cpName) {
        this.cpName = cpName;
    }

    public String getCpName() {
        return cpName;
    }
}
