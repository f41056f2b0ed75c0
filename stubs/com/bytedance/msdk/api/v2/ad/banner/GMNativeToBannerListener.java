// Stand-in for the GroMore ad SDK (com.bytedance.msdk): native-to-banner rendering hook.
package com.bytedance.msdk.api.v2.ad.banner;

public interface GMNativeToBannerListener {
}
