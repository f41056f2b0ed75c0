// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the ad loader ("ks/reward", "ks/interstitial" in standin.Ads).
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import standin.Ads;

/**
 * Every load failure gets the fixed code 40003 here, whereas the real SDK passes its own error
 * code.
 */
public class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        Ads.load("ks/reward", " pos=" + scene.posId, e -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(e))),
                m -> listener.onError(40003, m));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        Ads.load("ks/interstitial", " pos=" + scene.posId, e -> listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(e))),
                m -> listener.onError(40003, m));
    }
}
