package com.sp.sdk.aotutest.bean;

import java.util.List;

/**
 * One tab of the auto-test panel: {"data":[{"text":"..."},...]}, one row per item.
 */
public class AoTuBean {
    /**
     * Null until set from the "data" array; check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
