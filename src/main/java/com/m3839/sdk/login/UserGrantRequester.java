/*
 * Performs the user grant call and, when it returns code 1000, chains an access-token request
 * before answering. requestLogin signs the appId, userId, path and time, sends the credentials in
 * a Base64 KBU header, and posts through GrantResponseForwarder to an inner MapCallback that
 * parses code, msg and data into a GrantResponse. Every parsed reply reaches the caller through
 * callback.onSuccess, error codes included. Only transport errors, empty bodies and exceptions go
 * to onFailure.
 */
package com.m3839.sdk.login;

import android.text.TextUtils;

import com.m3839.sdk.common.Codec;
import com.m3839.sdk.common.R;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.http.callback.MapCallback;
import com.m3839.sdk.common.holder.ControllerHolder;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.report.LogReporter;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.VerifyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户授权：user/grant
 */
public class UserGrantRequester extends ControllerHolder<LoginViewContract> implements LoginService {

    public UserGrantRequester(LoginViewContract view) {
        super(view);
    }

    // 供独立的回调类读取日志标签
    public static String getTag(UserGrantRequester requester) {
        return requester.tag;
    }

    @Override
    public void requestLogin(String userId, String nick, String userType, String userToken, ResultCallback<GrantResponse> callback) {
        // Web响应侦听器
        MapCallback listener = new MapCallback() {
            @Override
            public void onFailure(String url, Map<String, Object> requestParams, int errorCode, String errorMsg) {
                Logger.logInfo(tag, "login onResponseError code:" + errorCode + ",msg:" + errorMsg);

                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String url, Map<String, Object> requestParams, String response) {
                Logger.logInfo(tag, "login onResponseSuccess response:" + response);

                // An empty body counts as a failure with code -1 and a localized message, before
                // any JSON parsing.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onFailure(-1, SdkConfig.getInstance().getContext().getString(R.string.i));
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    GrantResponse loginResponse = new GrantResponse();
                    loginResponse.setCode(jsonObject.optInt("code"));
                    loginResponse.setMessage(jsonObject.optString("msg"));

                    // 打印响应码
                    Logger.logInfo(tag, "code:" + loginResponse.getCode() + ":" + loginResponse.getMessage());

                    GrantData data = new GrantData();
                    loginResponse.setData(data);
                    // dataObj is null when the reply has no data object. The 1000 and 2002
                    // branches dereference it, and the resulting exception is caught below and
                    // reported as failure -1.
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // 解析响应状态
                    switch (loginResponse.getCode()) {
                        case 1000: {
                            SdkConfig.getInstance().setRetryCount(dataObj.optInt("fcm"));
                            Logger.logInfo(tag, "get access token");
                            // 1000：获取access_token
                            requestAccessToken(userId, userType, userToken, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    AccessTokenResponse res = (AccessTokenResponse) result;
                                    if (res.getCode() == 100) {
                                        // data is the same object already set on loginResponse, so
                                        // filling it here updates the response the caller
                                        // receives.
                                        data.accessToken = ((AccessTokenData) res.getData()).accessToken;
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(loginResponse);
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    if (callback != null) {
                                        callback.onSuccess(loginResponse);
                                    }
                                }
                            });
                        }
                        break;
                        case 2002: {
                            // 2002 carries a content text for the caller, while 2003 passes the
                            // response unchanged.
                            data.content = dataObj.optString("content");
                            if (callback != null) {
                                callback.onSuccess(loginResponse);
                            }
                        }
                        break;
                        case 2003: {
                            if (callback != null) {
                                callback.onSuccess(loginResponse);
                            }
                        }
                        break;
                        default: {
                            // Any other code is returned to the caller first and then logged with
                            // the request URL, code and message.
                            if (callback != null) {
                                callback.onSuccess(loginResponse);
                            }

                            // 上报用户校验失败日志
                            HashMap<String, Object> logParams = new HashMap<>();
                            logParams.put("requestUrl", url);
                            logParams.put("errorCode", loginResponse.getCode());
                            logParams.put("errorMsg", loginResponse.getMessage());
                            logParams.put("action", "用户校验");
                            logParams.put("bizType", "login");
                            logParams.put("sdkVersion", "1.2.0.0");
                            LogReporter.report(logParams, CommonParams.getCommonParams(), null);
                        }
                        break;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                }
            }
        };

        String appId = SdkConfig.getInstance().getAppId();
        // One millisecond value goes into both the signature and the time parameter, so the two
        // match.
        long time = System.currentTimeMillis();
        String secretKey = "YOUR_SDK_KEY";
        String sign = VerifyUtils.getVerifySign(appId, userId, "user/grant", String.valueOf(time), secretKey);
        // Web请求参数
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("gameId", appId);
        requestParams.put("time", time);
        requestParams.put("sign", sign);

        // Web请求头
        Map<String, String> headers = CommonParams.getCommonParams();
        // The value is userId, userType and userToken joined by pipes and then Base64 encoded; for
        // example "1", "2" and "t" become the encoding of "1|2|t".
        headers.put("KBU", Codec.encodeBase64(userId + "|" + userType + "|" + userToken));

        // Web请求异步封装：Web响应侦听器（HttpListener）
        String requestUrl = SdkCore.getInstance().getUrlConfig().getApiUrl().url + "user/grant";
        // The forwarder receives the same URL and map that were sent, which the default branch
        // logs.
        SdkCore.getInstance().getHttpRequester().sendPost(requestUrl, requestParams, headers, new GrantResponseForwarder(listener, requestUrl, requestParams));
    }

    /**
     * Sends a JSON body to a separate web endpoint and lets AccessTokenCallback parse the reply.
     * requestLogin calls it from its 1000 branch.
     */
    public void requestAccessToken(String userId, String userType,
                                   String userToken, ResultCallback callback) {
        // Web响应回调
        HttpCallback httpCallback = new AccessTokenCallback(this, callback);

        // Web请求参数
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("c", "authgame");
            requestParams.put("a", "getAccessToken");
            requestParams.put("v", "1546");
            requestParams.put("app_id", SdkConfig.getInstance().getAppId());
            requestParams.put("uid", userId);
            requestParams.put("type", userType);
            requestParams.put("user_token", userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Web请求异步封装：Web响应回调（HttpCallback）
        SdkCore.getInstance().getHttpRequester().sendJson(SdkCore.getInstance().getUrlConfig().getWebUrl().url + "kuaibao/android/devsdk.php", requestParams, httpCallback);
    }
}
