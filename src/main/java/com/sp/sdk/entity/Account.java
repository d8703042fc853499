package com.sp.sdk.entity;

/**
 * 本地账号: one row of the account store (CommonUtil), also handed to the SDK's pages as JSON.
 */
public class Account {
    private String userName;
    /**
     * Plain, or AES(device id) for accounts signed in without a password.
     */
    private String password;
    /**
     * "1" once the account has signed in (and passed the id check) on this device.
     */
    private String type;
    /**
     * 0 = deleted from the list, 1 = shown.
     */
    private int status;
    private String loginTime;
    /**
     * Fields are filled only through setters; nothing here checks their values.
     */
    private int gameId;
    /**
     * Where it came from: Constant.LOGIN_FILE or Constant.REGISTER_FILE.
     */
    private String file;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only 0 and 1 have a meaning; any other value is stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
