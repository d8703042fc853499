/*
 * Carries the server's SDK switches and links as plain fields that Gson fills by reflection and
 * callers read through getters; nothing here checks or computes a value. A key missing from the
 * reply leaves the Java default, so int switches read 0, booleans read false, and strings, lists
 * and the nested SpBox and SpMall read null, which callers must allow for. There are no setters,
 * so the values come only from the parsed reply or those defaults.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SDK 后台配置: the "config" object of the /sdk/config reply, read by Gson (keys in the
 * annotations). A default instance stands in when the reply cannot be parsed.
 */
public class ConfigInfo {
    @SerializedName("user_protocol_url")
    private String userProtocolUrl;
    @SerializedName("privacy_protocol_url")
    private String privacyProtocolUrl;
    @SerializedName("question_url")
    private String questionUrl;
    @SerializedName("gm_phone")
    private String gmPhone;
    @SerializedName("gm_qq")
    private String gmQq;
    @SerializedName("gm_qq_group")
    private String gmQqGroup;
    @SerializedName("gm_qq_group_key")
    private String gmQqGroupKey;
    @SerializedName("mobile_site")
    private String mobileSite;
    /**
     * The Work WeChat customer-service link (customer_service 2).
     */
    @SerializedName("gm_url")
    private String gmUrl;
    /**
     * 1 = show customer service on the float ball.
     */
    @SerializedName("buoy_kefu")
    private int buoyKefu;
    /**
     * 1 = show the gift pack on the float ball.
     */
    @SerializedName("buoy_gift")
    private int buoyGift;
    /**
     * 0 = hide the privacy entry in the user centre.
     */
    private int buoy_privacy_protocol;
    /**
     * Unlike its neighbours, buoy_privacy_protocol above has no annotation, so Gson matches it by
     * the field name itself, and renaming that field would break the mapping.
     */
    @SerializedName("customer_service")
    private int customerService;
    /**
     * 1 = show the update download's progress.
     */
    @SerializedName("update_switch")
    private int updateSwitch;
    /**
     * -1 = no real-name gate at login.
     */
    @SerializedName("adult_verify_skip")
    private int adultVerifySkip;
    /**
     * A JSON boolean, unlike the 0/1 int switches around it: Gson's boolean reader accepts true or
     * false (or their string forms) but not the number 1.
     */
    @SerializedName("anti_addiction_report_mock")
    private boolean antiAddictionReportMock;
    /**
     * 1 = minors may play only between login_verify_start and login_verify_end ("HH:mm").
     */
    @SerializedName("anti_addiction")
    private int antiAddiction;
    /**
     * Both bounds stay as unparsed "HH:mm" strings, and a missing key leaves null, so any code
     * that compares times must handle that case.
     */
    @SerializedName("login_verify_start")
    private String loginVerifyStart;
    @SerializedName("login_verify_end")
    private String loginVerifyEnd;
    @SerializedName("animation_switch")
    private int animationSwitch;
    @SerializedName("animation_landscape")
    private String animationLandscape;
    @SerializedName("animation_portrait")
    private String animationPortrait;
    /**
     * show_sp_box is a separate boolean from the sp_box object, so neither one implies the other:
     * the object can be present while the flag is false.
     */
    @SerializedName("show_sp_box")
    private boolean showSpBox;
    @SerializedName("sp_box")
    private SpBox spBox;
    @SerializedName("sp_mall")
    private SpMall spMall;
    /**
     * Encrypted domains for the next start's domain discovery.
     */
    @SerializedName("main_services")
    private List<String> mainServices;
    /**
     * Gson fills each List with a new ArrayList built from the reply array, and a missing key
     * leaves null rather than an empty list.
     */
    @SerializedName("get_services")
    private List<String> getServices;

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public String getGmPhone() {
        return gmPhone;
    }

    public String getGmQq() {
        return gmQq;
    }

    public String getGmQqGroup() {
        return gmQqGroup;
    }

    public String getGmQqGroupKey() {
        return gmQqGroupKey;
    }

    public String getMobileSite() {
        return mobileSite;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public int getBuoyKefu() {
        return buoyKefu;
    }

    public int getBuoyGift() {
        return buoyGift;
    }

    public int getBuoy_privacy_protocol() {
        return buoy_privacy_protocol;
    }

    public int getCustomerService() {
        return customerService;
    }

    public int getUpdateSwitch() {
        return updateSwitch;
    }

    public int getAdultVerifySkip() {
        return adultVerifySkip;
    }

    public boolean getAntiAddictionReportMock() {
        return antiAddictionReportMock;
    }

    public int getAntiAddiction() {
        return antiAddiction;
    }

    public String getLoginVerifyStart() {
        return loginVerifyStart;
    }

    public String getLoginVerifyEnd() {
        return loginVerifyEnd;
    }

    public int getAnimationSwitch() {
        return animationSwitch;
    }

    public String getAnimationLandscape() {
        return animationLandscape;
    }

    public String getAnimationPortrait() {
        return animationPortrait;
    }

    public boolean isShowSpBox() {
        return showSpBox;
    }

    public SpBox getSpBox() {
        return spBox;
    }

    public SpMall getSpMall() {
        return spMall;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by every later caller of
     * this instance.
     */
    public List<String> getMainServices() {
        return mainServices;
    }

    public List<String> getGetServices() {
        return getServices;
    }

    /**
     * 盒子 (community app) addresses.
     */
    public static class SpBox {
        /**
         * Each address is a plain string, null when the reply's sp_box object lacks that key; Gson
         * also reads a numeric topic_id into this string field.
         */
        @SerializedName("topic_id")
        private String topicId;
        @SerializedName("api_url")
        private String apiUrl;
        @SerializedName("home_url")
        private String homeUrl;
        @SerializedName("message_url")
        private String messageUrl;
        @SerializedName("android_download_link")
        private String androidDownloadLink;

        public String getTopicId() {
            return topicId;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getHomeUrl() {
            return homeUrl;
        }

        public String getMessageUrl() {
            return messageUrl;
        }

        public String getAndroidDownloadLink() {
            return androidDownloadLink;
        }
    }

    /**
     * 周边商城 address.
     */
    public static class SpMall {
        @SerializedName("home_url")
        private String homeUrl;

        public String getHomeUrl() {
            return homeUrl;
        }
    }
}
