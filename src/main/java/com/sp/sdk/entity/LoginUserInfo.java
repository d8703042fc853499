/*
 * Gson reads the login reply into this object and its nested user; with no setters, the values
 * come only from the reply, and a missing user object leaves getUser returning null. Success here
 * is status 0, unlike LoginResult, where 1 means signed in.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 登录回复 of the account, phone and QR-code logins: status 0 = signed in.
 */
public class LoginUserInfo {
    private int status;
    private String msg;
    @SerializedName("session_id")
    private String sessionId;
    private long timestamp;
    @SerializedName("register_device")
    private boolean registerDevice;
    private UserBean user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True when this sign-in registered the account (phone login of a new number).
     */
    public boolean isRegisterDevice() {
        return registerDevice;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Holds the signed-in user's fields; wss_port is read as a string, not a number, so it must be
     * parsed before it can be used as a port.
     */
    public static class UserBean {
        private String username;
        private String phone;
        @SerializedName("id_card")
        private String idCard;
        private String token;
        @SerializedName("wss_host")
        private String wssHost;
        @SerializedName("wss_port")
        private String wssPort;

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getToken() {
            return token;
        }

        public String getWssHost() {
            return wssHost;
        }

        public String getWssPort() {
            return wssPort;
        }
    }
}
