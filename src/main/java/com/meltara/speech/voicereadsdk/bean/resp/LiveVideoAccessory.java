/*
 * A titled goods list of a live ad, parcelled as its JSON so it can ride in an intent;
 * accessoryList may be null when absent.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import com.meltara.speech.voicereadsdk.bean.JsonParcelable;

import java.util.List;

/**
 * The goods of a live ad (GoodsRequester.requestGoods).
 */
public class LiveVideoAccessory extends JsonParcelable {
    /**
     * Must stay public, static and named CREATOR, as Android's Parcelable lookup requires.
     */
    public static final JsonCreator<LiveVideoAccessory> CREATOR = new JsonCreator<>(LiveVideoAccessory.class);

    private String title;
    private List<LiveVideoGood> accessoryList;

    public String getTitle() {
        return title;
    }

    public List<LiveVideoGood> getAccessoryList() {
        return accessoryList;
    }
}
