/*
 * Holds a popup toggle, made of a show state and a func string, that can pass through a Parcel.
 * PopInfo.parseToggle builds it from JSON.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

public class PopToggleInfo implements Parcelable {

    public boolean show;
    public String func;

    /**
     * Reads in the order writeToParcel writes: one byte for show (any non-zero value is true),
     * then func. Both methods must change together.
     */
    public PopToggleInfo(Parcel in) {
        show = in.readByte() != 0;
        func = in.readString();
    }

    public PopToggleInfo(boolean show, String func) {
        this.show = show;
        this.func = func;
    }

    public static final Creator<PopToggleInfo> CREATOR = new Creator<PopToggleInfo>() {
        @Override
        public PopToggleInfo createFromParcel(Parcel in) {
            return new PopToggleInfo(in);
        }

        @Override
        public PopToggleInfo[] newArray(int size) {
            return new PopToggleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(func);
    }
}
