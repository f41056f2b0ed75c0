package com.meltara.speech.voicereadsdk.bean;

/**
 * What the app asked ads for: its user and an extra string it passes through to the ad service.
 */
public class AdSlot {
    private final String userId;
    private final String extra;

    /**
     * Fixed once made; neither value is checked.
     */
    public AdSlot(String userId, String extra) {
        this.userId = userId;
        this.extra = extra;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }
}
