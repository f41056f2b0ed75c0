// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a loaded reward video ad, with its bidding notices.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.Ads;

/**
 * setBidEcpm and reportAdExposureFailed only log here, whereas the real SDK reports these bidding
 * results.
 */
public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onRewardVerify();
        void onPageDismiss();
    }

    private final int ecpm;
    private boolean enabled = true;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(int ecpm) { this.ecpm = ecpm; }

    public int getECPM() { return ecpm; }

    public boolean isAdEnable() { return enabled; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity) {
        enabled = false;
        Ads.show("ks/reward", () -> {}, listener::onRewardVerify, listener::onPageDismiss);
    }

    public void setBidEcpm(long ecpm, long lossEcpm) { Ads.log("ks/reward win ecpm=" + ecpm); }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) { Ads.log("ks/reward loss " + reason); }
}
