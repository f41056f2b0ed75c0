package com.meltara.speech.u;

import android.app.Activity;
import android.view.View;

import com.meltara.speech.util.ActivityStack;

/**
 * A landing screen's close: the ad is over, its screens close with it.
 */
public class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every screen the stack holds is finished, and this one is finished as well.
        ActivityStack.StackHolder.activityStack.finishAll();
        activity.finish();
    }
}
