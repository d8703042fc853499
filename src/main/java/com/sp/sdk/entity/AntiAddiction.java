package com.sp.sdk.entity;

/**
 * 防沉迷记录: the local anti-addiction record of one user who has not passed the real-name check;
 * it is deleted once the user is certified.
 */
public class AntiAddiction {
    /**
     * The record holds nothing but the user it belongs to.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
