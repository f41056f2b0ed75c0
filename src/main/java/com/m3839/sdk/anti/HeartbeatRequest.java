/*
 * Supplies the heartbeat URL and extra map used when AntiManager is not paused. The map carries
 * the package name, the SDK version and the Base64-encoded login source under KBU.
 */
package com.m3839.sdk.anti;

import android.content.Context;

import com.m3839.sdk.common.Codec;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.util.LoginCache;

import java.util.HashMap;
import java.util.Map;

public class HeartbeatRequest implements HeartbeatRequestApi {

    @Override
    public String getUrl() {
        // Same endpoint as SimpleHeartbeatRequest; the two differ only in the KBU entry of the
        // map.
        return SdkCore.getInstance().getUrlConfig().getApiUrl().url + "hykb/heartbeat";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        Context context = SdkConfig.getInstance().getContext();
        params.put("packageName", context.getPackageName());
        params.put("sdkVersion", "1.1.0.0");
        params.put("KBU", Codec.encodeBase64(LoginCache.getKbuSource()));
        AntiReport.addHeartbeatParams(params);
        return params;
    }

}
