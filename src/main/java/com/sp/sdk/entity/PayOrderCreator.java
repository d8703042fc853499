/*
 * Parcelable creator for PayOrder: it rebuilds an instance from a Parcel and allocates typed
 * arrays.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

class PayOrderCreator implements Parcelable.Creator<PayOrder> {
    @Override
    public PayOrder createFromParcel(Parcel source) {
        return new PayOrder(source);
    }

    @Override
    public PayOrder[] newArray(int size) {
        return new PayOrder[size];
    }
}
