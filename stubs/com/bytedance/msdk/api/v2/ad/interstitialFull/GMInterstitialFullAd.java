// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a full-screen interstitial ad ("csj/interstitial" in standin.Ads).
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import standin.Ads;

/**
 * The ad unit id and every slot setting but the user id are ignored here, whereas the real SDK
 * requests with them.
 */
public class GMInterstitialFullAd {
    private GMInterstitialFullAdListener listener;
    private boolean ready;
    private int ecpm;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {}

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        Ads.load("csj/interstitial", " user=" + slot.userId, e -> {
            ecpm = e;
            ready = true;
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        }, m -> callback.onInterstitialFullLoadFail(new AdError(20001, m)));
    }

    public boolean isReady() { return ready; }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        ready = false;
        Ads.show("csj/interstitial", listener::onInterstitialFullShow, null, listener::onInterstitialFullClosed);
    }

    public GMAdEcpmInfo getShowEcpm() { return new GMAdEcpmInfo(ecpm); }
}
