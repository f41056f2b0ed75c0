// Stand-in for the GDT / YLH ad SDK (com.qq.e): a reward video ad ("gdt/reward" in standin.Ads), with its bidding notices.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

/**
 * Unlike the real SDK, the position id and volume setting are ignored, and win and loss notices
 * are only logged, not reported.
 */
public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean valid;
    private int ecpm;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) { this.listener = listener; }

    public void loadAD() {
        Ads.load("gdt/reward", "", e -> {
            ecpm = e;
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        }, m -> listener.onError(new AdError(5004, m)));
    }

    public boolean isValid() { return valid; }

    public void showAD() {
        valid = false;
        Ads.show("gdt/reward", () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
        }, listener::onADClose);
    }

    public int getECPM() { return ecpm; }

    public void sendWinNotification(Map<String, Object> params) { Ads.log("gdt/reward win " + params); }

    public void sendLossNotification(Map<String, Object> params) { Ads.log("gdt/reward loss " + params); }
}
