package com.sp.sdk.entity;

/**
 * 短信验证码 reply: status 0 = sent; remain &gt; 0 = seconds to wait before another one.
 */
public class Captcha {
    private int status;
    private String msg;
    /**
     * 0 when the reply has no remain key, since Gson leaves missing ints at 0.
     */
    private int remain;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getRemain() {
        return remain;
    }
}
