package com.meltara.speech.sdk;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.AdSlot;

/**
 * The SDK's shared state: the application context (kept by the SDK's activities) and the ad slot
 * the app asked with.
 */
public class SdkHolder {
    public Context context;
    public AdSlot adSlot;

    public static class Holder {
        public static final SdkHolder INSTANCE = new SdkHolder();
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }
}
