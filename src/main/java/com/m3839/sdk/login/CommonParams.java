/*
 * Builds the shared request headers (package name, a fixed SDK version and whatever SdkCore.track
 * adds). It reuses those headers when reporting a failed app grant through LogReporter.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.report.LogReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数
 *
 */
public class CommonParams {
    /**
     * 公共请求头
     */
    public static Map<String, String> getCommonParams() {
        // A new map is built on each call, so callers such as UserGrantRequester can add headers
        // to it without affecting later requests.
        HashMap<String, String> params = new HashMap<>();

        // 封装请求参数
        params.put("packageName", SdkConfig.getInstance().getContext().getPackageName());
        params.put("sdkVersion", "1.2.0.0");

        // 公共参数
        SdkCore.getInstance().track(params);
        return params;
    }

    /**
     * 上报快爆app授权失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误内容
     */
    public static void reportGrantFailure(int errorCode, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        // 参数列表：
        params.put("requestUrl", "");
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("action", "快爆app授权失败");
        params.put("bizType", "login");
        params.put("sdkVersion", "1.2.0.0");

        // 上报日志
        LogReporter.report(params, getCommonParams(), null);
    }
}
