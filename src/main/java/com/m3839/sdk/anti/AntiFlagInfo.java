/*
 * Holds a popup flag, made of an enabled state plus a url and a target, that can pass through a
 * Parcel. PopClickListener forwards the popup's exit click only when the shown popup has this flag
 * and it is enabled.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

public class AntiFlagInfo implements Parcelable {

    public boolean enabled;
    public String url;
    public String target;

    /**
     * Reads fields in the order writeToParcel writes them: one byte for enabled (any non-zero
     * value is true), then url, then target. Changing either order without the other would misread
     * the parcel.
     */
    public AntiFlagInfo(Parcel in) {
        enabled = in.readByte() != 0;
        url = in.readString();
        target = in.readString();
    }

    public AntiFlagInfo(boolean show, String url, String target) {
        this.enabled = show;
        this.url = url;
        this.target = target;
    }

    public static final Creator<AntiFlagInfo> CREATOR = new Creator<AntiFlagInfo>() {
        @Override
        public AntiFlagInfo createFromParcel(Parcel in) {
            return new AntiFlagInfo(in);
        }

        @Override
        public AntiFlagInfo[] newArray(int size) {
            return new AntiFlagInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(url);
        dest.writeString(target);
    }
}
