package com.meltara.speech.voicereadsdk.bean.resp;

import com.meltara.speech.voicereadsdk.bean.JsonParcelable;

import java.util.List;

/**
 * A read-paper task of an ad (SingleAdDetailResult.advertRead): the requirement and rules the task
 * page shows, the strategy its guide shows, the text copied and how the read page opens; a read
 * check (ReadCheckResult) updates its texts.
 */
public class AdvertRead extends JsonParcelable {
    /**
     * Must be named CREATOR for Parcelable to find it; it rebuilds the bean from its JSON.
     */
    public static final JsonCreator<AdvertRead> CREATOR = new JsonCreator<>(AdvertRead.class);

    /**
     * Set by Gson from the service's JSON. An absent text or list stays null and an absent number
     * is 0. A 0 takes the other branch of strategyType, openType and beginExperienceMode.
     */
    private String requireTitle;
    private String requireContent;
    /**
     * Parts of requireContent. With HighlightUtils, one that requireContent does not hold throws.
     */
    private List<String> requireContentHighlights;
    private String requireButton;
    private String ruleTitle;
    private List<String> rules;
    /** 3: the strategy is a video (the first of strategies); otherwise images. */
    private int strategyType;
    private List<String> strategies;
    private String strategyButton;
    /** Shown when the user closes the task before the reward. */
    private String retentionTip;
    /**
     * Parts of retentionTip, held to the same rule as requireContentHighlights.
     */
    private List<String> retentionTipHighlights;
    private String retentionButton;
    private String copyText;
    /** 3: the read page opens in the SDK's web page; otherwise in the app that handles it. */
    private int openType;
    /** 2: leaving the task page also reports a read start. */
    private int beginExperienceMode;

    public String getRequireTitle() {
        return requireTitle;
    }

    public String getRequireContent() {
        return requireContent;
    }

    /**
     * Only the texts and openType have setters; the read check replaces these.
     */
    public void setRequireContent(String requireContent) {
        this.requireContent = requireContent;
    }

    public List<String> getRequireContentHighlights() {
        return requireContentHighlights;
    }

    public void setRequireContentHighlights(List<String> requireContentHighlights) {
        this.requireContentHighlights = requireContentHighlights;
    }

    public String getRequireButton() {
        return requireButton;
    }

    public void setRequireButton(String requireButton) {
        this.requireButton = requireButton;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public List<String> getRules() {
        return rules;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public List<String> getStrategies() {
        return strategies;
    }

    public String getStrategyButton() {
        return strategyButton;
    }

    public void setStrategyButton(String strategyButton) {
        this.strategyButton = strategyButton;
    }

    public String getRetentionTip() {
        return retentionTip;
    }

    public void setRetentionTip(String retentionTip) {
        this.retentionTip = retentionTip;
    }

    public List<String> getRetentionTipHighlights() {
        return retentionTipHighlights;
    }

    public void setRetentionTipHighlights(List<String> retentionTipHighlights) {
        this.retentionTipHighlights = retentionTipHighlights;
    }

    public String getRetentionButton() {
        return retentionButton;
    }

    public void setRetentionButton(String retentionButton) {
        this.retentionButton = retentionButton;
    }

    public String getCopyText() {
        return copyText;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getBeginExperienceMode() {
        return beginExperienceMode;
    }
}
