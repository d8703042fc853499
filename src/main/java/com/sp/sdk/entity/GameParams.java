/*
 * Holds the pass-through settings that an SDK session carries: game and channel identifiers,
 * server names, platform and screen-orientation codes, a device id and a plugin resource path.
 * Callers fill the values through setters and read them back through getters. Only the
 * channel-code getter does more than return its field. Instances move between components as a
 * Parcelable: writeToParcel writes all fifteen fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, with GameParamsCreator serving as CREATOR.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.ToastUtils;

/**
 * 透传参数
 */
public class GameParams implements Parcelable {
    private String gameId;//SDK 父包游戏id
    private String referer;//广告渠道
    private String server;//区服
    private String developerServer;//开发商区服
    /**
     * An int, so it is written and read with writeInt/readInt rather than as a string, and it
     * stays 0 if never set.
     */
    private int platform;
    private String device_imei;//imei
    private String game;//游戏代号
    private String _server;//自定义区服
    private String referer_param;
    private String ad_param;// 透传ad字段
    private String union; // 渠道名称
    private String game_alias;//地区别名
    private int screenOrientation;
    private String pluginPath;//子游戏资源路径
    /**
     * Checked by getGsChannelCode, which warns when it is missing.
     */
    private String gsChannelCode;

    public String getGsChannelCode() {
        // Both null and the empty string show a long toast on the MasterAPI activity saying the
        // channel parameter is not configured. The value is still returned unchanged, so callers
        // can receive null.
        if(gsChannelCode == null || TextUtils.isEmpty(gsChannelCode)){
            ToastUtils.toastLong(MasterAPI.getInstance().mActivity,"配置文件中未配置中控渠道参数");
        }

        return gsChannelCode;
    }

    public void setGsChannelCode(String gsChannelCode) {
        this.gsChannelCode = gsChannelCode;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public String getReferer_param() {
        return referer_param;
    }

    public void setReferer_param(String referer_param) {
        this.referer_param = referer_param;
    }

    public String getAd_param() {
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }


    /**
     * The write order here must match the read order in the Parcel constructor field for field,
     * including the two ints at positions five and thirteen. If a field is inserted in only one of
     * the two, every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.referer);
        dest.writeString(this.server);
        dest.writeString(this.developerServer);
        dest.writeInt(this.platform);
        dest.writeString(this.device_imei);
        dest.writeString(this.game);
        dest.writeString(this._server);
        dest.writeString(this.referer_param);
        dest.writeString(this.ad_param);
        dest.writeString(this.union);
        dest.writeString(this.game_alias);
        dest.writeInt(this.screenOrientation);
        dest.writeString(this.pluginPath);
        dest.writeString(this.gsChannelCode);
    }

    /**
     * Fields start as null, or 0 for the ints, until the setters fill them.
     */
    public GameParams() {
    }

    /**
     * Called by GameParamsCreator.createFromParcel in the same package, and reads the fields in
     * the order writeToParcel wrote them.
     */
    protected GameParams(Parcel in) {
        this.gameId = in.readString();
        this.referer = in.readString();
        this.server = in.readString();
        this.developerServer = in.readString();
        this.platform = in.readInt();
        this.device_imei = in.readString();
        this.game = in.readString();
        this._server = in.readString();
        this.referer_param = in.readString();
        this.ad_param = in.readString();
        this.union = in.readString();
        this.game_alias = in.readString();
        this.screenOrientation = in.readInt();
        this.pluginPath = in.readString();
        this.gsChannelCode = in.readString();
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable looks up this field by the name CREATOR to rebuild instances; the work is
     * delegated to GameParamsCreator.
     */
    public static final Parcelable.Creator<GameParams> CREATOR = new GameParamsCreator();
}
