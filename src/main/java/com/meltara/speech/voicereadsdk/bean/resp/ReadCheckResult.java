package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The answer of a read check (checkRead): whether the read is done, how many reads the service has
 * seen, the task's updated texts, and how a read not done is told (the failure page or a toast).
 */
public class ReadCheckResult {
    private boolean result;
    private int totalReadTimes;
    private String requireContent;
    /**
     * These go with requireContent, as retentionTipHighlights goes with retentionTip.
     */
    private List<String> requireContentHighlights;
    private String requireButton;
    private String strategyButton;
    private String retentionTip;
    private List<String> retentionTipHighlights;
    private String retentionButton;
    /** Seconds the success dialog stays. */
    private int tipsSecond;
    /** 1: a read not done opens the failure page; otherwise the toast. */
    private int isShowFailureDialog;
    /**
     * The toast's text and its highlight are used only when isShowFailureDialog is not 1.
     */
    private String toastMsg;
    /**
     * This is the part of toastMsg to stand out.
     */
    private String toastHighlight;

    public boolean isResult() {
        return result;
    }

    public int getTotalReadTimes() {
        return totalReadTimes;
    }

    public String getRequireContent() {
        return requireContent;
    }

    public List<String> getRequireContentHighlights() {
        return requireContentHighlights;
    }

    public String getRequireButton() {
        return requireButton;
    }

    public String getStrategyButton() {
        return strategyButton;
    }

    public String getRetentionTip() {
        return retentionTip;
    }

    public List<String> getRetentionTipHighlights() {
        return retentionTipHighlights;
    }

    public String getRetentionButton() {
        return retentionButton;
    }

    public int getTipsSecond() {
        return tipsSecond;
    }

    /**
     * This must be compared with 1 exactly: 0 and every other value mean the toast.
     */
    public int getIsShowFailureDialog() {
        return isShowFailureDialog;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public String getToastHighlight() {
        return toastHighlight;
    }
}
