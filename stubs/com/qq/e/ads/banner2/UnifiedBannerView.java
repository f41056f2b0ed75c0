// Stand-in for the GDT / YLH ad SDK (com.qq.e): a banner ad ("gdt/banner" in standin.Ads).
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.Ads;

/**
 * Not a View, unlike the GDT SDK's.
 */
public class UnifiedBannerView {
    private final UnifiedBannerADListener listener;
    private int ecpm;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) { this.listener = listener; }

    public void loadAD() {
        Ads.load("gdt/banner", "", e -> {
            ecpm = e;
            listener.onADReceive();
        }, m -> listener.onNoAD(new AdError(5004, m)));
    }

    public int getECPM() { return ecpm; }
}
