package com.meltara.speech.voicereadsdk.bean.resp;

import com.meltara.speech.voicereadsdk.bean.JsonParcelable;

import java.util.Map;

/**
 * One ad as the ad service hands it out (getAdDetail, getNextAd); the screens take it from the
 * intent extra "data".
 */
public class SingleAdDetailResult extends JsonParcelable {
    public static final JsonCreator<SingleAdDetailResult> CREATOR = new JsonCreator<>(SingleAdDetailResult.class);

    /**
     * These are public fields, read directly by the screens (adDetail.adName), so the getters
     * cover only some of them.
     */
    public String logId;
    /**
     * This is a String here, while LiveVideoGood.adId is an int.
     */
    public String adId;
    public String tagId;
    public String adName;
    public String adTitle;
    public String iconUrl;
    public String packageName;
    public int advertType;
    /** The kind of task the ad asks (reported with the landing page's show). */
    public int taskType;
    /** 1: the selling-point intro is shown before the video. */
    public int sellingPointIsShow;
    /** 1: getNextAd is told this ad's logId when its app is already installed. */
    public int checkHasInstall;
    /** 0: the live pager loads no further ads. */
    public int canChangeAdvert;
    /** Height of the half-screen goods page, as a share of the screen. */
    public float windowHeightProportion;
    /** Seconds before the page may be closed. */
    public int delaySecondClose;
    /** The log id the app's reward is verified under. */
    public String openLogId;
    /** The reward of one ad, and the reward's name (see RewardMapStore). */
    public float icpmOne;
    public String rewardConfig;
    /** A multiple-reward ad's multiples by the reward's times. */
    public Map<String, Float> rewardMap;
    /**
     * Only 1 makes the ad a multiple-reward one (isMultipleReward).
     */
    public int multipleReward;
    /** The read-paper task, and the app its page opens in. */
    public AdvertRead advertRead;
    public AdvertLive advertLive;
    /** The intro shown before the interactive video (sellingPointIsShow). */
    public SellingPointInfo sellingPoint;
    /** An app ad's APK (the interactive video's landing screens download it). */
    public String downloadUrl;

    public String getLogId() {
        return logId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getAdvertType() {
        return advertType;
    }

    public int getTaskType() {
        return taskType;
    }

    public boolean isMultipleReward() {
        // Any value but 1, including 0, means a single reward.
        return multipleReward == 1;
    }
}
