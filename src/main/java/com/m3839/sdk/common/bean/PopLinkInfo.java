/*
 * Immutable Parcelable link for a popup. All three fields are final and set once by either
 * constructor.
 */
package com.m3839.sdk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A popup's link: its text and the page it opens. Parcel order: name, url, target.
 */
public class PopLinkInfo implements Parcelable {
    private final String name;
    private final String url;
    /**
     * target has no getter and is only carried through the Parcel.
     */
    private final String target;

    public PopLinkInfo(String name, String url, String target) {
        this.name = name;
        this.url = url;
        this.target = target;
    }

    public PopLinkInfo(Parcel in) {
        // Reads name, url and target in the same order writeToParcel writes them.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<PopLinkInfo> CREATOR = new Creator<PopLinkInfo>() {
        @Override
        public PopLinkInfo createFromParcel(Parcel in) {
            return new PopLinkInfo(in);
        }

        @Override
        public PopLinkInfo[] newArray(int size) {
            return new PopLinkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(target);
    }
}
