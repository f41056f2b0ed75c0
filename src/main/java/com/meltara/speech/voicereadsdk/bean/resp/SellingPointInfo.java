package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * An interactive ad's selling point, shown by the intro screens before its video: an introduction
 * and the reward tip's image, the watch tip with the rewards, and coupon card images.
 */
public class SellingPointInfo {
    private String pointIntroduce;
    /**
     * This is an image, unlike pointIntroduce and watchTip, which are text.
     */
    private String rewardTipImg;
    private String watchTip;
    /**
     * These are the rewards the watch tip goes with.
     */
    private List<Reward> rewards;
    /**
     * Each entry is the image of one coupon card.
     */
    private List<String> cards;

    /** A reward of the ad: its name and what earns it. */
    public static class Reward {
        private String rewardName;
        private String rewardIntroduce;

        public String getRewardName() {
            return rewardName;
        }

        public String getRewardIntroduce() {
            return rewardIntroduce;
        }
    }

    public String getPointIntroduce() {
        return pointIntroduce;
    }

    public String getRewardTipImg() {
        return rewardTipImg;
    }

    public String getWatchTip() {
        return watchTip;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public List<String> getCards() {
        return cards;
    }
}
