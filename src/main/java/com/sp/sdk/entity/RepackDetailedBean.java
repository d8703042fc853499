/*
 * Holds one red-packet claim history reply: a numeric status and a list of entries. Each entry
 * keeps its description, time, amount and status as the strings the reply carries.
 */
package com.sp.sdk.entity;

import java.util.List;

/**
 * 红包领取明细.
 */
public class RepackDetailedBean {
    private int status;
    private List<DetailBean> detail;

    public int getStatus() {
        return status;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /**
     * Amount and timestamp stay strings, so formatting and arithmetic are left to whoever shows
     * them.
     */
    public static class DetailBean {
        private String description;
        private String timestamp;
        private String amount;
        private String status;

        public String getDescription() {
            return description;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }
    }
}
