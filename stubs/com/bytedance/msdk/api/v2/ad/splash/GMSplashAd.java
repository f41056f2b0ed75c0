// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a splash ad ("csj/splash" in standin.Ads): shown in its container, dismissed after 3 s.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import standin.Ads;

/**
 * The ad unit id and the fallback network info are ignored here, whereas the real SDK requests
 * with them; destroy does nothing.
 */
public class GMSplashAd {
    private final Activity activity;
    private GMSplashAdListener listener;
    private int ecpm;

    public GMSplashAd(Activity activity, String adUnitId) { this.activity = activity; }

    public void setAdSplashListener(GMSplashAdListener listener) { this.listener = listener; }

    public void loadAd(GMAdSlotSplash slot, GdtNetworkRequestInfo fallback, GMSplashAdLoadCallback callback) {
        Ads.load("csj/splash", " " + slot.width + "x" + slot.height, e -> {
            ecpm = e;
            callback.onSplashAdLoadSuccess();
        }, m -> callback.onSplashAdLoadFail(new AdError(20001, m)));
    }

    public void showAd(ViewGroup container) {
        Ads.log("csj/splash show");
        container.addView(Ads.view(activity, "AD splash", Color.rgb(150, 40, 40)));
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismiss, 3000);
    }

    public GMAdEcpmInfo getShowEcpm() { return new GMAdEcpmInfo(ecpm); }

    public void destroy() {}
}
