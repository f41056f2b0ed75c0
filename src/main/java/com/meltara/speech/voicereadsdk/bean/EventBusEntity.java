package com.meltara.speech.voicereadsdk.bean;

import android.os.Bundle;

/**
 * An event of the interactive video's page, sent through EventBus: its name (msg) and values.
 */
public class EventBusEntity {
    public final String msg;
    /**
     * Each event has its own Bundle; a key never put reads false.
     */
    private final Bundle bundle = new Bundle();

    public EventBusEntity(String msg) {
        this.msg = msg;
    }

    /** The video is over on a web page ("is_click_skip": the user skipped it). */
    public static EventBusEntity createPageClose() {
        return new EventBusEntity("interact_page_close");
    }

    /** The video's height changed ("bundle_is_full_page": the page below has the whole screen). */
    public static EventBusEntity createInteractVideoChange() {
        return new EventBusEntity("interact_video_page_change");
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }
}
