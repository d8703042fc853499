/*
 * Holds the box login reply as Gson reads it: the access token from "access_token" and the nested
 * user's avatar and nickname, each left null when its key is missing.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 盒子用户: the reply of the box login.
 */
public class BoxUser {
    @SerializedName("access_token")
    private String accessToken;
    private UserBean user;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Read-only for callers: the avatar and nickname have no setters, so only Gson fills them.
     */
    public static class UserBean {
        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
