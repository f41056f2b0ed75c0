package com.meltara.speech.request;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.net.ApiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the ad service that the page of the ad with this logId was opened.
 */
public class ExperienceRequest {

    public static void request(String logId, ApiCallback<Object> callback) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        apiManager.apiService.uploadExperience(apiManager.buildRequestBody(params)).enqueue(callback);
    }
}
