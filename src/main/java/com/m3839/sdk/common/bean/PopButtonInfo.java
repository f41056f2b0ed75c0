/*
 * Parcelable popup button. Text, url and target are mutable, while the action is fixed at
 * construction and read through getAction.
 */
package com.m3839.sdk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A popup button: its text, the action it runs (e.g. "wssfxx", "exit_game", "exit_popup") and an
 * optional page. Parcel order: text, action, url, target.
 */
public class PopButtonInfo implements Parcelable {
    public String text;
    private final String action;
    public String url;
    public String target;

    public PopButtonInfo(String text, String action) {
        // The short form stores empty strings, not null, for url and target.
        this(text, action, "", "");
    }

    public PopButtonInfo(String text, String action, String url, String target) {
        this.text = text;
        this.action = action;
        this.url = url;
        this.target = target;
    }

    public PopButtonInfo(Parcel in) {
        // The strings come back in writeToParcel's order, with the action second.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getAction() {
        return action;
    }

    /**
     * Parcel uses this to rebuild single buttons and arrays of them.
     */
    public static final Creator<PopButtonInfo> CREATOR = new Creator<PopButtonInfo>() {
        @Override
        public PopButtonInfo createFromParcel(Parcel in) {
            return new PopButtonInfo(in);
        }

        @Override
        public PopButtonInfo[] newArray(int size) {
            return new PopButtonInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(action);
        dest.writeString(url);
        dest.writeString(target);
    }
}
