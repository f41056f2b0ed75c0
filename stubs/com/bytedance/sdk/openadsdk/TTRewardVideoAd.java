// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a reward video ad (held, never loaded, by the code).
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
}
