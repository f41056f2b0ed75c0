package com.meltara.speech.net;

import com.meltara.speech.callback.ReadPaperCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user saw and did to the ad service ("event": the event's name and its params).
 */
public class EventTracker {

    public static void track(String event) {
        track(event, null);
    }

    public static void track(String event, Map<String, ?> params) {
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        // With no params the body holds only the event's name.
        if (params != null) {
            body.put("params", params);
        }
        // The answer is not waited for. Each call sends its request at once.
        apiManager.apiService.reportEvent(apiManager.buildRequestBody(body)).enqueue(new ReadPaperCallback<>());
    }
}
