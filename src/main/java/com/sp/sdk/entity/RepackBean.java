/*
 * Gson fills this activity snapshot and its two reward lists straight from the reply, because the
 * Java field names are themselves the snake_case keys and no annotations are used, so renaming a
 * field breaks its mapping. Both lists share the item status codes above and are null when absent.
 */
package com.sp.sdk.entity;

import java.util.List;

/**
 * 红包活动配置: the red-packet rewards by level (level_config) and by amount paid (pay_config).
 * Item status: 0 = not reached, 1 = can be claimed, 2 = claimed.
 */
public class RepackBean {
    private int status;
    /**
     * 1 = the activity is on.
     */
    private int reward_status;
    /**
     * The reward totals are strings, so they keep the reply's own formatting for display.
     */
    private String total_reward;
    private String my_reward;
    private String description;
    private String cash_description;
    /**
     * end_time keeps the raw number from the reply; no unit conversion happens here.
     */
    private long end_time;
    private List<LevelConfigBean> level_config;
    private List<PayConfigBean> pay_config;

    public int getStatus() {
        return status;
    }

    public int getReward_status() {
        return reward_status;
    }

    public String getTotal_reward() {
        return total_reward;
    }

    public String getMy_reward() {
        return my_reward;
    }

    public String getDescription() {
        return description;
    }

    public String getCash_description() {
        return cash_description;
    }

    public long getEnd_time() {
        return end_time;
    }

    public List<LevelConfigBean> getLevel_config() {
        return level_config;
    }

    public List<PayConfigBean> getPay_config() {
        return pay_config;
    }

    public static class LevelConfigBean {
        private int status;
        private String level;
        private String day;
        private String amount;

        public int getStatus() {
            return status;
        }

        public String getLevel() {
            return level;
        }

        public String getDay() {
            return day;
        }

        public String getAmount() {
            return amount;
        }
    }

    /**
     * money and amount are both strings, so comparing them with a player's total needs parsing
     * first.
     */
    public static class PayConfigBean {
        private int status;
        private String money;
        private String amount;

        public int getStatus() {
            return status;
        }

        public String getMoney() {
            return money;
        }

        public String getAmount() {
            return amount;
        }
    }
}
