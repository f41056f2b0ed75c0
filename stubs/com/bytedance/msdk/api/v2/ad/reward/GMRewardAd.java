// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a reward video ad ("csj/reward" in standin.Ads).
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.ArrayList;
import java.util.List;

import standin.Ads;

/**
 * The ad unit id and every slot setting but the user id are ignored here, whereas the real SDK
 * requests with them.
 */
public class GMRewardAd {
    private GMRewardedAdListener listener;
    private boolean ready;
    private int ecpm;

    public GMRewardAd(Activity activity, String adUnitId) {}

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        Ads.load("csj/reward", " user=" + slot.userId, e -> {
            ecpm = e;
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, m -> callback.onRewardVideoLoadFail(new AdError(20001, m)));
    }

    public boolean isReady() { return ready; }

    public void setRewardAdListener(GMRewardedAdListener listener) { this.listener = listener; }

    public void showRewardAd(Activity activity) {
        ready = false;
        Ads.show("csj/reward", listener::onRewardedAdShow, () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem() {});
        }, () -> {
            if (!Ads.watchToEnd) listener.onSkippedVideo();
            listener.onRewardedAdClosed();
        });
    }

    public GMAdEcpmInfo getShowEcpm() { return new GMAdEcpmInfo(ecpm); }

    public List<String> getAdLoadInfoList() { return new ArrayList<>(); }

    public void destroy() { ready = false; }
}
