/*
 * Holds one report from the game as plain settable fields: dataType gives the kind of report,
 * while the server id, role and level are kept as strings, so whatever format the game sends
 * passes through unchanged.
 */
package com.sp.sdk.entity;

/**
 * 游戏数据: what the game reports about the player (server, role) and the kind of report.
 */
public class GameData {
    private int dataType;
    private String serverid;
    private String gameName;
    private String roleName;
    private String level;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }


    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
