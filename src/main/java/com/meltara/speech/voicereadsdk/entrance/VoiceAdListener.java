package com.meltara.speech.voicereadsdk.entrance;

/**
 * The app's listener of its voice ads (SdkHolder.voiceAdListener).
 */
public interface VoiceAdListener {
    /** The user earned the ad's reward: rewardCount of it, the times-th reward. */
    void onRewardVerify(String logId, float rewardCount, int times, boolean multiple);

    /** The user skipped the ad's video. */
    void onSkippedVideo();
}
