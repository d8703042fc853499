/*
 * Carries a login outcome in two ways: Gson fills it from the channel-login reply, and Parcelable
 * lets it pass between Android components through a Parcel. The protected Parcel constructor and
 * writeToParcel must handle the same ten fields in the same order with matching types, or every
 * later field is read from the wrong bytes. CREATOR is the static field Android looks up to
 * rebuild an instance.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 登录结果 given to the game: status 1 = signed in, 8 = switch to the platform login, 404 = failed.
 * Also the Gson target of the channel-login reply, so the field names are its keys.
 */
public class LoginResult implements Parcelable {
    private int status;
    private String msg;
    private String username;
    /**
     * session_id, real_auth and code_login use snake_case reply keys, while the other fields match
     * by their Java names, so renaming username or token changes what Gson reads.
     */
    @SerializedName("session_id")
    private String sessionId;
    private String token;
    private long timestamp;
    private double money;
    @SerializedName("real_auth")
    private boolean realAuth;
    @SerializedName("code_login")
    private boolean codeLogin;
    /**
     * The raw reply text.
     */
    private String resultStr;

    /**
     * Used when building a result by hand; every field starts at 0, false or null until it is set.
     */
    public LoginResult() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected LoginResult(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
        this.username = in.readString();
        this.sessionId = in.readString();
        this.token = in.readString();
        this.timestamp = in.readLong();
        this.money = in.readDouble();
        // Each flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        this.realAuth = in.readByte() != 0;
        this.codeLogin = in.readByte() != 0;
        this.resultStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
        dest.writeString(this.username);
        dest.writeString(this.sessionId);
        dest.writeString(this.token);
        dest.writeLong(this.timestamp);
        dest.writeDouble(this.money);
        dest.writeByte((byte) (this.realAuth ? 1 : 0));
        dest.writeByte((byte) (this.codeLogin ? 1 : 0));
        dest.writeString(this.resultStr);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its exact name when unparcelling, so it must keep
     * the name CREATOR.
     */
    public static final Parcelable.Creator<LoginResult> CREATOR = new LoginResultCreator();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public boolean isRealAuth() {
        return realAuth;
    }

    public void setRealAuth(boolean realAuth) {
        this.realAuth = realAuth;
    }

    public boolean isCodeLogin() {
        return codeLogin;
    }

    public void setCodeLogin(boolean codeLogin) {
        this.codeLogin = codeLogin;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }
}
