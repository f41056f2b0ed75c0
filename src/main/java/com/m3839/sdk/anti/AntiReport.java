/*
 * Sends an error log for a failed or rejected heartbeat through LogReporter. The log attributes
 * are the request URL, code and message plus fixed action, business type and SDK version values.
 * The headers are the package name, the SDK version and the Base64-encoded login source.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.Codec;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.report.LogReporter;
import com.m3839.sdk.common.util.LoginCache;

import java.util.HashMap;
import java.util.Map;

public class AntiReport {
    public static void reportError(String requestUrl, int errorCode, String errorMsg) {
        HashMap<String, Object> attr = new HashMap<>();
        attr.put("requestUrl", requestUrl);
        attr.put("errorCode", errorCode);
        attr.put("errorMsg", errorMsg);
        attr.put("action", "防沉迷接口请求");
        attr.put("bizType", "anti");
        attr.put("sdkVersion", "1.1.0.0");
        HashMap<String, String> header = new HashMap<>();
        String packageName = SdkConfig.getInstance().getContext().getPackageName();
        header.put("packageName", packageName);
        header.put("sdkVersion", "1.1.0.0");
        // This is the same encoded value that HeartbeatRequest sends under KBU.
        header.put("KBU", Codec.encodeBase64(LoginCache.getKbuSource()));
        LogReporter.report(attr, header, null);
    }

    /**
     * Adds no entries to params; the body only reads the context and the URL config.
     */
    public static void addHeartbeatParams(Map<String, String> params) {
        SdkConfig.getInstance().getContext();
        SdkCore.getInstance().getUrlConfig();
        SdkCore.getInstance().getUrlConfig();
    }
}
