// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): why an ad lost the bidding.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    private int winEcpm, adnType;
    private String adnName;

    public void setWinEcpm(int winEcpm) { this.winEcpm = winEcpm; }

    public void setAdnName(String adnName) { this.adnName = adnName; }

    public void setAdnType(int adnType) { this.adnType = adnType; }

    @Override
    public String toString() { return "winEcpm=" + winEcpm + " adn=" + adnName + "/" + adnType; }
}
