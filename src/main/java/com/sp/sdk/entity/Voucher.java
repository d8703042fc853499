package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 代金券 check reply: whether the user has a voucher to use.
 */
public class Voucher {
    private int status;
    /**
     * Without this name Gson would look for hadAvailableVoucher and leave the flag false.
     */
    @SerializedName("had_available_voucher")
    private boolean hadAvailableVoucher;

    public int getStatus() {
        return status;
    }

    public boolean isHadAvailableVoucher() {
        return hadAvailableVoucher;
    }
}
