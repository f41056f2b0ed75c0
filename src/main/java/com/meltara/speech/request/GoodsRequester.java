package com.meltara.speech.request;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests an ad's page and goods. A requester shared by several requests counts them, so that
 * RequestCallback answers only the newest.
 */
public class GoodsRequester {
    /**
     * Raised by each RequestCallback built on this requester. The newest callback's number always
     * equals it.
     */
    int requests;

    /** The page that follows the ad with this logId. */
    public void requestDetail(String logId, ApiCallback<OverPageResult> callback) {
        // These calls don't raise the counter themselves. Wrap the callback in a RequestCallback
        // so that older answers are dropped.
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        apiManager.apiService.getOverPage(apiManager.buildRequestBody(params)).enqueue(callback);
    }

    /** A live ad's goods; source says where they show ("bottom" strip, "normal" list). */
    public void requestGoods(String adId, String logId, String source, ApiCallback<LiveVideoAccessory> callback) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adId);
        params.put("logId", logId);
        params.put("source", source);
        apiManager.apiService.getGoods(apiManager.buildRequestBody(params)).enqueue(callback);
    }
}
