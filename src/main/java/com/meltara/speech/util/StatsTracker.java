package com.meltara.speech.util;

import android.app.Activity;

import com.meltara.speech.net.EventTracker;

import java.util.Collections;

/**
 * Counts the showings of the SDK's pages: reports "page_show" with the page's name.
 */
public class StatsTracker {

    public static class Holder {
        public static final StatsTracker INSTANCE = new StatsTracker();
    }

    /**
     * The page is named by the activity's simple class name, so renaming the class changes the
     * reported page.
     */
    public void track(Activity activity) {
        EventTracker.track("page_show", Collections.singletonMap("page", activity.getClass().getSimpleName()));
    }
}
