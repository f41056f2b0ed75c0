/*
 * Supplies the heartbeat URL and extra map used while AntiManager reports paused. It uses the same
 * endpoint as HeartbeatRequest, but the map carries only the package name and the SDK version,
 * with no KBU entry.
 */
package com.m3839.sdk.anti;

import android.content.Context;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;

import java.util.HashMap;
import java.util.Map;

public class SimpleHeartbeatRequest implements HeartbeatRequestApi {
    public SimpleHeartbeatRequest() {

    }

    @Override
    public String getUrl() {
        return SdkCore.getInstance().getUrlConfig().getApiUrl().url + "hykb/heartbeat";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        Context context = SdkConfig.getInstance().getContext();
        params.put("packageName", context.getPackageName());
        params.put("sdkVersion", "1.1.0.0");
        AntiReport.addHeartbeatParams(params);
        return params;
    }

}
