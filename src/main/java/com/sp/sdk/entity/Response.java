package com.sp.sdk.entity;

/**
 * 通用回复: status (0 = done) and message.
 */
public class Response {
    /**
     * There are no setters, so both fields are filled only by deserialization.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
