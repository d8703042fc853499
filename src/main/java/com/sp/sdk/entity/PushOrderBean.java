/*
 * Gson reads the pending-order reply into a status, a message and a list of orders; data stays
 * null when its key is absent, so check it before iterating.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 待推送订单: paid orders whose result has not yet reached the game.
 */
public class PushOrderBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The keys is_send and is_first_pay map to send and firstPay; amount is a string, so it must
     * be parsed before any arithmetic.
     */
    public static class DataBean {
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("is_send")
        private boolean send;
        @SerializedName("is_first_pay")
        private boolean firstPay;
        private String amount;

        public String getOrderId() {
            return orderId;
        }

        public boolean isSend() {
            return send;
        }

        public boolean isFirstPay() {
            return firstPay;
        }

        public String getAmount() {
            return amount;
        }
    }
}
