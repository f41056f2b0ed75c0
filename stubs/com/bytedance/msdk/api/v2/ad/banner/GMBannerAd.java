// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a banner ad ("csj/banner" in standin.Ads).
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import standin.Ads;

/**
 * The ad unit id and the slot are ignored here, whereas the real SDK requests the ad with both.
 */
public class GMBannerAd {
    private final Activity activity;
    private GMBannerAdListener listener;
    private int ecpm = -1;

    public GMBannerAd(Activity activity, String adUnitId) { this.activity = activity; }

    public void setAdBannerListener(GMBannerAdListener listener) { this.listener = listener; }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        Ads.load("csj/banner", "", e -> {
            ecpm = e;
            callback.onAdLoaded();
        }, m -> callback.onAdFailedToLoad(new AdError(20001, m)));
    }

    public boolean isReady() { return ecpm >= 0; }

    public View getBannerView() {
        Ads.log("csj/banner show");
        Ads.post(listener::onAdShow);
        return Ads.view(activity, "AD banner", Color.rgb(0, 90, 160));
    }

    public GMAdEcpmInfo getShowEcpm() { return new GMAdEcpmInfo(ecpm); }

    public void destroy() { ecpm = -1; }
}
