package com.meltara.speech.util;

import com.meltara.speech.net.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that a page of an ad was shown: the event is the page, with the ad's advert and task type.
 */
public class StatsReporter {

    /**
     * The page name is the event name itself. advertType goes as a number, taskType as given.
     */
    public static void report(int advertType, String taskType, String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("advertType", advertType);
        params.put("taskType", taskType);
        EventTracker.track(page, params);
    }
}
