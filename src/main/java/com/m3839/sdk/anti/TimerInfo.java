/*
 * Parcelable timer entry for a popup, passed between components as a Parcel and rebuilt through
 * CREATOR.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "final" entry of a popup: after time seconds the action func runs (optionally with a page).
 * Parcel order: time, func, url, target.
 */
public class TimerInfo implements Parcelable {
    public int time;
    public String func;
    public String url;
    public String target;

    public TimerInfo(int time, String func) {
        // The short form fills url and target with empty strings, not null.
        this(time, func, "", "");
    }

    public TimerInfo(int time, String func, String url, String target) {
        this.time = time;
        this.func = func;
        this.url = url;
        this.target = target;
    }

    public TimerInfo(Parcel in) {
        // Reads the fields in the order writeToParcel writes them. Changing either side alone
        // misreads every later field.
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<TimerInfo> CREATOR = new Creator<TimerInfo>() {
        @Override
        public TimerInfo createFromParcel(Parcel in) {
            return new TimerInfo(in);
        }

        @Override
        public TimerInfo[] newArray(int size) {
            return new TimerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeString(func);
        dest.writeString(url);
        dest.writeString(target);
    }
}
