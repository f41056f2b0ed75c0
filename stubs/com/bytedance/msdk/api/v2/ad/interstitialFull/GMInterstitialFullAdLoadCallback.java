// Stand-in for the GroMore ad SDK (com.bytedance.msdk): interstitial load result.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdLoadCallback {
    void onInterstitialFullCached();
    void onInterstitialFullLoadFail(AdError adError);
    void onInterstitialFullAdLoad();
}
