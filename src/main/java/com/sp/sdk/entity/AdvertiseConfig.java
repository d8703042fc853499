/*
 * Mutable holder for an advertising configuration: a status code and a message plus two nested
 * beans, CsjBean and YlhBean, whose string fields each hold one value per ad format named by the
 * field. No method validates or transforms anything. Every getter returns the last value set, or
 * the Java default (null, or 0 for status) if nothing was set. The nested beans are static, so
 * they can be built and filled on their own and attached with setCsj and setYlh.
 */
package com.sp.sdk.entity;

public class AdvertiseConfig {

    /**
     * Null until setCsj is called, so a chain such as getCsj().getBanner() needs a null check
     * first.
     */
    private CsjBean csj;
    /**
     * Free-text message stored next to status; nothing in this class ties the two together.
     */
    private String msg;
    /**
     * Plain int that defaults to 0; no range is checked or interpreted here.
     */
    private int status;
    /**
     * Same null rule as csj; the two beans are independent, so either, both or neither may be set.
     */
    private YlhBean ylh;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the returned bean
     * show up in this config.
     */
    public CsjBean getCsj() {
        return csj;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public YlhBean getYlh() {
        return ylh;
    }

    /**
     * Replaces the whole bean, and passing null clears it.
     */
    public void setCsj(CsjBean csj) {
        this.csj = csj;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setYlh(YlhBean ylh) {
        this.ylh = ylh;
    }

    /**
     * Static nested class, so it needs no AdvertiseConfig instance: for example, new
     * AdvertiseConfig.CsjBean(), fill it, then setCsj(bean).
     */
    public static class CsjBean {

        /**
         * All six fields start null and stay null until their setters run.
         */
        private String banner;
        /**
         * Underscored names carry straight into the accessors, for example draw_feed becomes
         * getDraw_feed and setDraw_feed.
         */
        private String draw_feed;
        private String full_screen_video;
        private String interstitial;
        /**
         * The only reward slot in this bean, against three in YlhBean.
         */
        private String reward_video;
        private String splash;

        public String getBanner() {
            return banner;
        }

        public String getDraw_feed() {
            return draw_feed;
        }

        public String getFull_screen_video() {
            return full_screen_video;
        }

        public String getInterstitial() {
            return interstitial;
        }

        public String getReward_video() {
            return reward_video;
        }

        public String getSplash() {
            return splash;
        }

        /**
         * Each setter stores its argument as given, with no trimming or format check, and touches
         * no other field.
         */
        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setDraw_feed(String draw_feed) {
            this.draw_feed = draw_feed;
        }

        public void setFull_screen_video(String full_screen_video) {
            this.full_screen_video = full_screen_video;
        }

        public void setInterstitial(String interstitial) {
            this.interstitial = interstitial;
        }

        public void setReward_video(String reward_video) {
            this.reward_video = reward_video;
        }

        public void setSplash(String splash) {
            this.splash = splash;
        }
    }

    /**
     * Also static and independent of CsjBean. It holds eighteen string slots: banner, interstitial
     * and splash as in CsjBean, plus twelve native_ and three reward_ variants.
     */
    public static  class YlhBean {

        private String banner;
        private String interstitial;
        /**
         * The twelve native_ slots through native_widthphoto are separate values; none is derived
         * from another.
         */
        private String native_aboveph_blowtext;
        private String native_aboveph_blowtext_surface;
        private String native_abovetext_blow_ph;
        private String native_abovetext_surface_blowph;
        private String native_heighterphoto;
        private String native_heightphoto;
        private String native_leftph_righttext;
        private String native_lefttext_rightph;
        private String native_textsurface_onephoto;
        private String native_three_smallph;
        private String native_twoph_and_text;
        private String native_widthphoto;
        /**
         * The three reward slots have no one-to-one match with CsjBean's single reward_video, so
         * code mapping one bean onto the other must choose among them.
         */
        private String reward_mediation;
        private String reward_portrait;
        private String reward_portrait_landscape;
        private String splash;

        /**
         * Getters return whatever was stored, null included, so null checks belong to the caller.
         */
        public String getBanner() {
            return banner;
        }

        public String getInterstitial() {
            return interstitial;
        }

        public String getNative_aboveph_blowtext() {
            return native_aboveph_blowtext;
        }

        public String getNative_aboveph_blowtext_surface() {
            return native_aboveph_blowtext_surface;
        }

        public String getNative_abovetext_blow_ph() {
            return native_abovetext_blow_ph;
        }

        public String getNative_abovetext_surface_blowph() {
            return native_abovetext_surface_blowph;
        }

        public String getNative_heighterphoto() {
            return native_heighterphoto;
        }

        public String getNative_heightphoto() {
            return native_heightphoto;
        }

        public String getNative_leftph_righttext() {
            return native_leftph_righttext;
        }

        public String getNative_lefttext_rightph() {
            return native_lefttext_rightph;
        }

        public String getNative_textsurface_onephoto() {
            return native_textsurface_onephoto;
        }

        public String getNative_three_smallph() {
            return native_three_smallph;
        }

        public String getNative_twoph_and_text() {
            return native_twoph_and_text;
        }

        public String getNative_widthphoto() {
            return native_widthphoto;
        }

        public String getReward_mediation() {
            return reward_mediation;
        }

        public String getReward_portrait() {
            return reward_portrait;
        }

        public String getReward_portrait_landscape() {
            return reward_portrait_landscape;
        }

        public String getSplash() {
            return splash;
        }

        /**
         * The setters, like CsjBean's, assign with no validation, and setting one slot never
         * changes another.
         */
        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setInterstitial(String interstitial) {
            this.interstitial = interstitial;
        }

        public void setNative_aboveph_blowtext(String native_aboveph_blowtext) {
            this.native_aboveph_blowtext = native_aboveph_blowtext;
        }

        public void setNative_aboveph_blowtext_surface(String native_aboveph_blowtext_surface) {
            this.native_aboveph_blowtext_surface = native_aboveph_blowtext_surface;
        }

        public void setNative_abovetext_blow_ph(String native_abovetext_blow_ph) {
            this.native_abovetext_blow_ph = native_abovetext_blow_ph;
        }

        public void setNative_abovetext_surface_blowph(String native_abovetext_surface_blowph) {
            this.native_abovetext_surface_blowph = native_abovetext_surface_blowph;
        }

        public void setNative_heighterphoto(String native_heighterphoto) {
            this.native_heighterphoto = native_heighterphoto;
        }

        public void setNative_heightphoto(String native_heightphoto) {
            this.native_heightphoto = native_heightphoto;
        }

        public void setNative_leftph_righttext(String native_leftph_righttext) {
            this.native_leftph_righttext = native_leftph_righttext;
        }

        public void setNative_lefttext_rightph(String native_lefttext_rightph) {
            this.native_lefttext_rightph = native_lefttext_rightph;
        }

        public void setNative_textsurface_onephoto(String native_textsurface_onephoto) {
            this.native_textsurface_onephoto = native_textsurface_onephoto;
        }

        public void setNative_three_smallph(String native_three_smallph) {
            this.native_three_smallph = native_three_smallph;
        }

        public void setNative_twoph_and_text(String native_twoph_and_text) {
            this.native_twoph_and_text = native_twoph_and_text;
        }

        public void setNative_widthphoto(String native_widthphoto) {
            this.native_widthphoto = native_widthphoto;
        }

        public void setReward_mediation(String reward_mediation) {
            this.reward_mediation = reward_mediation;
        }

        public void setReward_portrait(String reward_portrait) {
            this.reward_portrait = reward_portrait;
        }

        public void setReward_portrait_landscape(String reward_portrait_landscape) {
            this.reward_portrait_landscape = reward_portrait_landscape;
        }

        /**
         * splash is the last slot; the only field names the two beans share are banner,
         * interstitial and splash.
         */
        public void setSplash(String splash) {
            this.splash = splash;
        }
    }
}
