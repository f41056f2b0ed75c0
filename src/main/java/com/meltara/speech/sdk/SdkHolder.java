package com.meltara.speech.sdk;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

/**
 * The SDK's shared state: the application context (kept by the SDK's activities), the ad slot the
 * app asked with and its listener.
 */
public class SdkHolder {
    /** The lock of this shared state. */
    public static final Object LOCK = new Object();

    /**
     * Application context, so holding it keeps no activity alive.
     */
    public Context context;
    public AdSlot adSlot;
    public VoiceAdListener voiceAdListener;

    public static class Holder {
        public static final SdkHolder INSTANCE = new SdkHolder();
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    /** Tells the app's listener, if it has one, that the ad's reward is earned. */
    public void verifyReward(SingleAdDetailResult ad) {
        // Concatenation with "" passes openLogId in its string form. The third argument is always
        // 1.
        if (voiceAdListener != null) voiceAdListener.onRewardVerify("" + ad.openLogId, ad.icpmOne, 1, ad.isMultipleReward());
    }
}
