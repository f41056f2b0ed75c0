package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * Whether the app was used long enough for the reward (ExperienceRequest.check), and why not.
 */
public class ExperienceCheckResult {
    /**
     * True only when the app was used long enough for the reward.
     */
    private boolean result;
    private String tips;

    public boolean isResult() {
        return result;
    }

    public String getTips() {
        return tips;
    }
}
