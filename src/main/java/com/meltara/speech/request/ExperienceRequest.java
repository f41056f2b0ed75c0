package com.meltara.speech.request;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.callback.ReadPaperCallback;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the ad service that the page of the ad with this logId was opened; for an app ad, fetches
 * its experience page and checks the app's use.
 */
public class ExperienceRequest {

    /**
     * Sends only logId. report also sends tagId and drops the callback. The callback runs on the
     * main thread.
     */
    public static void request(String logId, ApiCallback<Object> callback) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        apiManager.apiService.uploadExperience(apiManager.buildRequestBody(params)).enqueue(callback);
    }

    /** As request, with the ad's tag id; the answer is not waited for. */
    public static void report(String logId, String tagId) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        apiManager.apiService.uploadExperience(apiManager.buildRequestBody(params)).enqueue(new ReadPaperCallback<>());
    }

    /**
     * The answer goes to callback on the main thread, through ApiManager's callback executor.
     */
    public static void requestPage(String logId, ApiCallback<ExperienceAdvertPageInfo> callback) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        apiManager.apiService.getExperiencePage(apiManager.buildRequestBody(params)).enqueue(callback);
    }

    /** Whether using the app for these seconds earns the reward. */
    public static void check(String logId, long seconds, ApiCallback<ExperienceCheckResult> callback) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        // seconds goes out as a JSON number, e.g. 30 gives "seconds":30.
        params.put("seconds", seconds);
        apiManager.apiService.checkExperience(apiManager.buildRequestBody(params)).enqueue(callback);
    }
}
