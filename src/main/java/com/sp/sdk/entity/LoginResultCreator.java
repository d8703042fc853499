/*
 * Parcelable creator for LoginResult: it hands the Parcel to LoginResult's Parcel constructor and
 * allocates typed arrays.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

class LoginResultCreator implements Parcelable.Creator<LoginResult> {
    @Override
    public LoginResult createFromParcel(Parcel source) {
        return new LoginResult(source);
    }

    @Override
    public LoginResult[] newArray(int size) {
        return new LoginResult[size];
    }
}
