/*
 * Posts analytics events to the sdkLog path of the configured base URL and drops repeats of the
 * same action within three seconds. Each sent map gains the app id, user id, API level and device
 * model.
 */
package com.m3839.sdk.common.report;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.LoginCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户埋点接口
 */
public class LogReporter {
    /**
     * Last send time per action; the action must be non-null, since ConcurrentHashMap rejects null
     * keys.
     */
    private static final Map<String, Long> lastReportTimes = new ConcurrentHashMap<>();
    /**
     * Built once at class load, so SdkCore's URL config must be set before LogReporter is first
     * used.
     */
    private static final String logUrl = SdkCore.getInstance().getUrlConfig().getFcmUrl().url + "sdkLog/";

    public static synchronized void report(Map<String, Object> parameters, Map<String, String> headers, HttpCallback callback) {
        String key = (String) parameters.get("action");
        long lastReportTime = 0;
        Long time = lastReportTimes.get(key);
        if (time != null) {
            lastReportTime = time;
        }
        long currentTime = System.currentTimeMillis();
        // Example: an action sent at 10000 ms is dropped at 13000 and sent again at 13001. Dropped
        // calls never reach the callback.
        if (currentTime - lastReportTime > 3 * 1000) {
            lastReportTimes.put(key, currentTime);
        } else {
            return;
        }
        // Mutates the caller's map in place.
        parameters.put("gameId", SdkConfig.getInstance().getAppId() + "");
        parameters.put("userId", LoginCache.getUid() + "");
        parameters.put("osVersion", AppUtil.getSdkVersion());
        parameters.put("device", AppUtil.getDeviceModel());
        SdkCore.getInstance().getHttpRequester().sendPost(logUrl, parameters, headers, callback);
    }
}
