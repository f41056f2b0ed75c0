package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The app an ad's page opens in (SingleAdDetailResult.advertLive): its packages, and the tip shown
 * when the page finds no app to open it.
 */
public class AdvertLive {
    /**
     * Set only by JSON parsing; either is null when the response leaves it out.
     */
    private String unInstallTips;
    private List<String> packageNames;

    public String getUnInstallTips() {
        return unInstallTips;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }
}
