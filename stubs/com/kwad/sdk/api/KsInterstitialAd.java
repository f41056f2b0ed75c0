// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a loaded interstitial ad, with its bidding notices.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.Ads;

/**
 * setBidEcpm and reportAdExposureFailed only log here, whereas the real SDK reports these bidding
 * results.
 */
public class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdClosed();
    }

    private final int ecpm;
    private AdInteractionListener listener;

    KsInterstitialAd(int ecpm) { this.ecpm = ecpm; }

    public int getECPM() { return ecpm; }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public void showInterstitialAd(Activity activity) {
        Ads.show("ks/interstitial", () -> {}, null, listener::onAdClosed);
    }

    public void setBidEcpm(long ecpm, long lossEcpm) { Ads.log("ks/interstitial win ecpm=" + ecpm); }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) { Ads.log("ks/interstitial loss " + reason); }
}
