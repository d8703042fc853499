/*
 * Acts as GameParams.CREATOR: it rebuilds an instance through the protected Parcel constructor and
 * allocates typed arrays.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

class GameParamsCreator implements Parcelable.Creator<GameParams> {
    @Override
    public GameParams createFromParcel(Parcel source) {
        return new GameParams(source);
    }

    @Override
    public GameParams[] newArray(int size) {
        return new GameParams[size];
    }
}
