package com.meltara.speech.voicereadsdk.bean;

import com.meltara.speech.v0.NumberFormatUtils;

import java.io.Serializable;

/**
 * What watching an ad earns: a count of the app's reward.
 */
public class AdReward implements Serializable {
    private final float rewardCount;
    private final String rewardName;

    public AdReward(float rewardCount, String rewardName) {
        this.rewardCount = rewardCount;
        this.rewardName = rewardName;
    }

    public float getRewardCount() {
        return rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    /** The count as shown: whole counts without decimals (5, not 5.0). */
    public String getFormatRewardCount() {
        // 5.0 reads "5"; 2.456 reads "2.46".
        return NumberFormatUtils.isWholeNumber(rewardCount) ? String.valueOf((int) rewardCount) : NumberFormatUtils.format(rewardCount);
    }

    /** Count and name, e.g. "50金币". */
    public String getRewardInfo() {
        return getFormatRewardCount() + rewardName;
    }
}
