package com.sp.sdk.entity;

import java.util.List;

/**
 * 未达成的红包档位, kept to see when a payment reaches one (the order websocket's server_paysum).
 */
public class RepackData {
    /**
     * The level list can be set but not read back from this class; only pay_config has a getter.
     */
    private List<LevelConfigBean> level_config;
    private List<PayConfigBean> pay_config;

    public void setLevel_config(List<LevelConfigBean> level_config) {
        this.level_config = level_config;
    }

    public List<PayConfigBean> getPay_config() {
        return pay_config;
    }

    public void setPay_config(List<PayConfigBean> pay_config) {
        this.pay_config = pay_config;
    }

    public static class LevelConfigBean {
        private String level;

        public void setLevel(String level) {
            this.level = level;
        }
    }

    /**
     * One pay tier. money stays a String, so comparing it with a paid amount needs a parse first.
     */
    public static class PayConfigBean {
        /**
         * Whole yuan, as the server sends it.
         */
        private String money;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
