// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the ad manager; the device permissions it would ask for are already granted here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {}

    public TTAdNative createAdNative(Context context) { return new TTAdNative(); }
}
