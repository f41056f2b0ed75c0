// Stand-in for the GDT / YLH ad SDK (com.qq.e): an interstitial ad ("gdt/interstitial" in standin.Ads), with its bidding notices.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.Ads;

/**
 * Unlike the real SDK, the position id and video options are ignored, and win and loss notices are
 * only logged, not reported.
 */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private boolean valid;
    private int ecpm;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) { this.listener = listener; }

    public void setVideoOption(VideoOption option) {}

    public void loadAD() {
        Ads.load("gdt/interstitial", "", e -> {
            ecpm = e;
            valid = true;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        }, m -> listener.onNoAD(new AdError(5004, m)));
    }

    public boolean isValid() { return valid; }

    public void show() {
        valid = false;
        Ads.show("gdt/interstitial", () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, null, listener::onADClosed);
    }

    public int getECPM() { return ecpm; }

    public void sendWinNotification(Map<String, Object> params) { Ads.log("gdt/interstitial win " + params); }

    public void sendLossNotification(Map<String, Object> params) { Ads.log("gdt/interstitial loss " + params); }
}
