/*
 * Sends one heartbeat per checkAnti call and turns the reply into an AntiResponse. It builds the
 * form params, picks a HeartbeatRequestApi for the URL and extra map according to AntiManager's
 * paused state, and posts through the shared HTTP requester. RequestCallbackWrapper hands the URL
 * and params back to the MapCallback, so each error path can report the full request URL through
 * AntiReport. The callback may be null, and each path checks it before use.
 */
package com.m3839.sdk.anti;

import android.text.TextUtils;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.holder.ControllerHolder;
import com.m3839.sdk.common.http.callback.MapCallback;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntiApiImpl extends ControllerHolder<CountdownListener> implements AntiApi {

    public AntiApiImpl(CountdownListener controller) {
        super(controller);
    }

    @Override
    public void checkAnti(String antiToken, long time,
                          ResultCallback<AntiResponse> callback) {
        // 请求心跳接口
        Logger.logInfo(tag, "check time:" + time);
        MapCallback requestCallback = new MapCallback() {
            @Override
            public void onFailure(String requestTag,
                                        Map<String, Object> params,
                                        int errorCode,
                                        String errorMessage) {
                // Here requestTag is the request URL that the wrapper carries, and appendParams
                // joins it with the form params for the report.
                Logger.logInfo(tag, "checkAnti onResponseError:" + errorCode + ",errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
                String requestUrl = UrlUtil.appendParams(requestTag, params);
                AntiReport.reportError(requestUrl, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String requestTag,
                                          Map<String, Object> params,
                                          String response) {
                Logger.logInfo(tag, "checkAnti onResponseSuccess:" + response);
                // A null or empty body fails with -1 and a localized message. The report on this
                // path sits inside the null check, so it is only sent when a callback exists.
                if(TextUtils.isEmpty(response)){
                    if (callback != null) {
                        callback.onFailure(-1,
                                SdkConfig.getInstance().getContext().getString(R.string.i));
                        AntiReport.reportError(UrlUtil.appendParams(requestTag, params),
                                -1, "response is empty");
                    }
                    return;
                }
                try {
                    // Malformed JSON throws here and is caught below, which yields onFailure(-1,
                    // exception message) plus a report.
                    JSONObject data = new JSONObject(response);
                    AntiResponse res = new AntiResponse();
                    res.setCode(data.optInt("code"));
                    res.setMessage(data.optString("message"));
                    Logger.logInfo(tag, "code:" + res.getCode() + ":" + res.getMessage());
                    // The config is attached before it is parsed. parse ignores a missing result,
                    // which leaves zero fields and a null token and lists.
                    AntiConfig representer = new AntiConfig();
                    res.setData(representer);
                    representer.parse(data.optJSONObject("result"));
                    // Codes 401 to 403 are reported but still reach onSuccess, so the presenter
                    // sees them. Example: {"code":402,"message":"x"} sends a report with 402 and
                    // then calls onSuccess(res). Other codes are not reported.
                    switch (res.getCode()) {
                        case 401:
                            String reportUrl = UrlUtil.appendParams(requestTag, params);
                            AntiReport.reportError(reportUrl, res.getCode(), res.getMessage());
                            break;
                        case 402:
                            String postUrl = UrlUtil.appendParams(requestTag, params);
                            AntiReport.reportError(postUrl, res.getCode(), res.getMessage());
                            break;
                        case 403:
                            String loadUrl = UrlUtil.appendParams(requestTag, params);
                            AntiReport.reportError(loadUrl, res.getCode(), res.getMessage());
                            break;
                    }
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                    String url = UrlUtil.appendParams(requestTag, params);
                    AntiReport.reportError(url, -1, e.getMessage());
                }
            }
        };

        // Each value is turned into a string with "" +, so a null token, as on the first
        // heartbeat, is sent as the text "null".
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "" + LoginCache.getUid());
        params.put("token", "" + antiToken);
        params.put("duration", "" + time);

        String gid = SdkConfig.getInstance().getAppId();
        HeartbeatRequestApi heartbeatRequest;
        // When paused, the request uses SimpleHeartbeatRequest, the channel as gid and ptid 1012.
        // Otherwise it uses HeartbeatRequest, the app id and ptid 1020.
        if (AntiManager.getInstance().isPaused()) {
            heartbeatRequest = new SimpleHeartbeatRequest();
            gid = SdkConfig.getInstance().getChannel();
            SdkCore.getInstance().getUrlConfig();
            params.put("ptid", "" + 1012);
        } else {
            heartbeatRequest = new HeartbeatRequest();
            SdkCore.getInstance().getUrlConfig();
            params.put("ptid", "" + 1020);
        }
        params.put("gid", "" + gid);

        // The same URL serves as the request address and as the wrapper's tag for error reports.
        final String url = heartbeatRequest.getUrl();
        // The request object's getParams() map is passed next to the form params, and the wrapper
        // keeps the URL and form params for the callback.
        SdkCore.getInstance().getHttpRequester().sendPost(url, params,
                heartbeatRequest.getParams(), new RequestCallbackWrapper(requestCallback, url, params));
    }
}
