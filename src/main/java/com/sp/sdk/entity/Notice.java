package com.sp.sdk.entity;

/**
 * 公告 (scroll text): data.status 1 = show it.
 */
public class Notice {
    /**
     * Null when the reply has no data object, so check it before getStatus.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        /**
         * The text, lines separated by CRLF.
         */
        private String notice;
        /**
         * Null when the reply gives no link.
         */
        private String link;

        public int getStatus() {
            return status;
        }

        public String getNotice() {
            return notice;
        }

        public String getLink() {
            return link;
        }
    }
}
