package com.meltara.speech.voicereadsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Base of the beans that travel in intents: a bean is parcelled as its JSON, the form in which the
 * ad service sends it. Each bean declares CREATOR = new JsonCreator<>(Bean.class).
 */
public abstract class JsonParcelable implements Parcelable {
    static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the fields of the runtime class, so a subclass's fields travel; static and
        // transient ones do not.
        dest.writeString(GSON.toJson(this));
    }

    public static class JsonCreator<T> implements Parcelable.Creator<T> {
        private final Class<T> type;

        public JsonCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel wrote for this bean.
            return GSON.fromJson(source.readString(), type);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Array.newInstance makes a real array of type, so the unchecked cast holds.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
