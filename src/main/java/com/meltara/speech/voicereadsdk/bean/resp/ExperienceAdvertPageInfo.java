package com.meltara.speech.voicereadsdk.bean.resp;

import com.meltara.speech.voicereadsdk.bean.JsonParcelable;

/**
 * The experience page of an app ad (ExperienceRequest.requestPage): the app, where to download it,
 * how many seconds of its use the reward asks for, and the page's texts; the guide page takes it
 * from the extra "extra_page_info".
 */
public class ExperienceAdvertPageInfo extends JsonParcelable {
    /**
     * Android unparcels this class through a public static field that must be named CREATOR.
     */
    public static final JsonCreator<ExperienceAdvertPageInfo> CREATOR = new JsonCreator<>(ExperienceAdvertPageInfo.class);

    private String adName;
    private int pageMode;
    private String sponsorLogo;
    private String downloadUrl;
    /** Seconds before the page may be closed. */
    private int delaySeconds;
    /** Seconds of the app's use the reward asks for. */
    private int duration;
    /** 1: the tapping hand points at the button. */
    private int btnTipsShow;
    private DownloadH5Config downloadH5Config;
    private ExperienceAdvertExternalInfo pageTextConfig;

    /** An app downloaded through a web page: the button's text while it opens. */
    public static class DownloadH5Config {
        private String btn;

        public String getBtn() {
            return btn;
        }
    }

    public String getAdName() {
        return adName;
    }

    public int getPageMode() {
        return pageMode;
    }

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public int getDuration() {
        return duration;
    }

    public int getBtnTipsShow() {
        return btnTipsShow;
    }

    public DownloadH5Config getDownloadH5Config() {
        return downloadH5Config;
    }

    public ExperienceAdvertExternalInfo getPageTextConfig() {
        return pageTextConfig;
    }
}
