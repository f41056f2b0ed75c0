package com.meltara.speech.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's screens of one ad, so leaving it closes them all.
 */
public class ActivityStack {
    private final List<Activity> activities = new ArrayList<>();

    public static class StackHolder {
        public static final ActivityStack activityStack = new ActivityStack();
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes each added activity in the order added, then empties the list so the next ad starts
     * fresh.
     */
    public void finishAll() {
        for (Activity activity : activities) activity.finish();
        activities.clear();
    }
}
