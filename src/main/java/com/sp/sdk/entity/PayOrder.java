/*
 * Describes one payment for the game, filled through setters and read through getters, and passed
 * between components as a Parcelable. The Parcel constructor and writeToParcel handle twelve
 * fields in one fixed order, ending with result, so a new field must go in at the same position in
 * both methods. money is a string, so an amount keeps whatever text format the caller set.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付订单 given to the game: status 7 = paying, 1 = paid, 404 = failed.
 */
public class PayOrder implements Parcelable {
    private int status;
    private String msg;
    private String money;
    private String orderid;
    private String extendInfo;
    private String account;
    private String accountname;
    /**
     * processing is the only boolean field and is parcelled as a single byte, 1 or 0.
     */
    private boolean processing;
    private String productid;
    private String productname;
    private String productdesc;
    /**
     * The raw reply of the order request.
     */
    private String result;

    /**
     * Every field starts at 0, false or null until it is set; status 0 is none of the documented
     * codes.
     */
    public PayOrder() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PayOrder(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
        this.money = in.readString();
        this.orderid = in.readString();
        this.extendInfo = in.readString();
        this.account = in.readString();
        this.accountname = in.readString();
        // Reads the byte back as true when it is not zero, matching the 1 written for true.
        this.processing = in.readByte() != 0;
        this.productid = in.readString();
        this.productname = in.readString();
        this.productdesc = in.readString();
        this.result = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
        dest.writeString(this.money);
        dest.writeString(this.orderid);
        dest.writeString(this.extendInfo);
        dest.writeString(this.account);
        dest.writeString(this.accountname);
        dest.writeByte((byte) (this.processing ? 1 : 0));
        dest.writeString(this.productid);
        dest.writeString(this.productname);
        dest.writeString(this.productdesc);
        dest.writeString(this.result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks for this field by the exact name CREATOR to rebuild orders from a Parcel.
     */
    public static final Parcelable.Creator<PayOrder> CREATOR = new PayOrderCreator();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Prints the status, message, money, order id, extra info, product id and product name; the
     * account, account name, processing flag, product description and raw result are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "PayOrder{status=" + status + ", msg=" + msg + ", money=" + money
                + ", orderid=" + orderid + ", extendInfo=" + extendInfo
                + ", productid=" + productid + ", productname=" + productname + "}";
    }
}
