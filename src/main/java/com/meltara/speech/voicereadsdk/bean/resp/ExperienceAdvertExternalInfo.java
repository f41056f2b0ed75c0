/*
 * Carries, read-only, the texts and switches of an app ad's experience page, plus two nested
 * dialog configurations; every field has only a getter. It travels inside
 * ExperienceAdvertPageInfo, which is parcelled as its JSON, so these fields go through the same
 * Gson round trip and their names must match the service's keys. Numeric switches left absent stay
 * 0, the Java default, which the 1-means-on switches read as off; absent strings and lists stay
 * null.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The texts and settings of an app ad's experience page (its pageTextConfig). Texts may hold HTML and
 * the placeholders ${duration}, ${rewardName} and ${progress}; the auto-trigger tip holds ${second}.
 */
public class ExperienceAdvertExternalInfo {
    private String title;
    private String description;
    private String requireTip;
    private List<String> recommendIcons;
    private String recommendTip;
    private String button;
    private String downloadingButton;
    private String pauseButton;
    /**
     * One tip per stage of the task, matching the download, install and experience states that
     * QuitDialogConfig also names.
     */
    private String defaultTip;
    private String downloadingTip;
    private String installingTip;
    private String experienceTip;
    private String getRewardPeopleTip;
    private List<String> getRewardPeopleIcons;
    /** 1: the download starts by itself after autoTriggerCountDown seconds. */
    private int autoTriggerStatus;
    /**
     * Used with autoTriggerStatus 1: a value of 5 starts the download after five seconds, and
     * autoTriggerTip carries the ${second} placeholder for this count.
     */
    private int autoTriggerCountDown;
    private String autoTriggerTip;
    /** The shown progress climbs to fastDownloadProgress percent in the first fastDownloadDuration seconds. */
    private int fastDownloadProgress;
    /**
     * For example, fastDownloadProgress 80 with fastDownloadDuration 5 makes the shown progress
     * reach 80 percent within five seconds.
     */
    private int fastDownloadDuration;
    /** Seconds without progress before slowDownTip shows. */
    private int slowDownDuration;
    /**
     * Shown once slowDownDuration seconds pass without progress; with 10, that is after ten
     * seconds stuck.
     */
    private String slowDownTip;
    /** 1: a swipe up opens the guide. */
    private int swipeUpGuideStatus;
    private String swipeUpGuideTip;
    private String swipeDownGuideTip;
    /** 1: the guide is a video; otherwise a GIF. */
    private int guideType;
    /**
     * The guide's source, a video or a GIF as guideType says.
     */
    private String guideSrc;
    /**
     * Nested objects stay null when the service sends no such block, so callers check them before
     * reading.
     */
    private QuitDialogConfig quitDialogConfig;
    private ProgressDialogConfig progressDialogConfig;

    /** The dialog that asks a leaving user to stay, by the task's state (download, install, experience). */
    public static class QuitDialogConfig {
        /** 1: back shows the dialog; otherwise back leaves. */
        private int quitDialogNeedShowStatus;
        private String label;
        private String content;
        /**
         * Text shown before the reward; its size comes from rewardPrefixTextSize, so 14 picks
         * xlx_voice_dp_14.
         */
        private String rewardPrefixText;
        /** N of the dimen xlx_voice_dp_N for the prefix. */
        private int rewardPrefixTextSize;
        private String exitButton;
        private String downloadTip;
        private String downloadButton;
        private String installTip;
        private String installButton;
        private String experienceTip;
        private String experienceButton;

        /**
         * Returns the raw value; callers compare it with 1 themselves, and 0 also comes back when
         * the service omits it.
         */
        public int getQuitDialogNeedShowStatus() {
            return quitDialogNeedShowStatus;
        }

        public String getLabel() {
            return label;
        }

        public String getContent() {
            return content;
        }

        public String getRewardPrefixText() {
            return rewardPrefixText;
        }

        public int getRewardPrefixTextSize() {
            return rewardPrefixTextSize;
        }

        public String getExitButton() {
            return exitButton;
        }

        public String getDownloadTip() {
            return downloadTip;
        }

        public String getDownloadButton() {
            return downloadButton;
        }

        public String getInstallTip() {
            return installTip;
        }

        public String getInstallButton() {
            return installButton;
        }

        public String getExperienceTip() {
            return experienceTip;
        }

        public String getExperienceButton() {
            return experienceButton;
        }
    }

    /** The progress dialog's steps (download, install, experience). */
    public static class ProgressDialogConfig {
        /**
         * Steps in the order received; each holds only a title, and the list is null when absent.
         */
        private List<StepConfig> stepConfig;

        /**
         * Static, so it can be built without an enclosing ProgressDialogConfig.
         */
        public static class StepConfig {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it reach this
         * object.
         */
        public List<StepConfig> getStepConfig() {
            return stepConfig;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRequireTip() {
        return requireTip;
    }

    /**
     * Returns the stored list, which is null when the service sends no icons.
     */
    public List<String> getRecommendIcons() {
        return recommendIcons;
    }

    public String getRecommendTip() {
        return recommendTip;
    }

    public String getButton() {
        return button;
    }

    public String getDownloadingButton() {
        return downloadingButton;
    }

    public String getPauseButton() {
        return pauseButton;
    }

    public String getDefaultTip() {
        return defaultTip;
    }

    public String getDownloadingTip() {
        return downloadingTip;
    }

    public String getInstallingTip() {
        return installingTip;
    }

    public String getExperienceTip() {
        return experienceTip;
    }

    public String getGetRewardPeopleTip() {
        return getRewardPeopleTip;
    }

    public List<String> getGetRewardPeopleIcons() {
        return getRewardPeopleIcons;
    }

    public int getAutoTriggerStatus() {
        return autoTriggerStatus;
    }

    public int getAutoTriggerCountDown() {
        return autoTriggerCountDown;
    }

    public String getAutoTriggerTip() {
        return autoTriggerTip;
    }

    public int getFastDownloadProgress() {
        return fastDownloadProgress;
    }

    public int getFastDownloadDuration() {
        return fastDownloadDuration;
    }

    public int getSlowDownDuration() {
        return slowDownDuration;
    }

    public String getSlowDownTip() {
        return slowDownTip;
    }

    public int getSwipeUpGuideStatus() {
        return swipeUpGuideStatus;
    }

    public String getSwipeUpGuideTip() {
        return swipeUpGuideTip;
    }

    public String getSwipeDownGuideTip() {
        return swipeDownGuideTip;
    }

    /**
     * Returned raw; anything but 1, including an absent 0, selects the GIF guide.
     */
    public int getGuideType() {
        return guideType;
    }

    public String getGuideSrc() {
        return guideSrc;
    }

    public QuitDialogConfig getQuitDialogConfig() {
        return quitDialogConfig;
    }

    public ProgressDialogConfig getProgressDialogConfig() {
        return progressDialogConfig;
    }
}
