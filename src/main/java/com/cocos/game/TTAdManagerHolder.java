package com.cocos.game;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the Pangle (穿山甲) ad manager that CSJ_AD_Utils creates its ad loader from.
 */
public class TTAdManagerHolder {
    public static TTAdManager get() {
        // Returns the SDK's manager on each call; nothing is cached here.
        return TTAdSdk.getAdManager();
    }
}
