package com.meltara.speech.s;

import android.view.View;

import com.meltara.speech.net.EventTracker;
import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceReadPaperLandingActivity;

/**
 * Go-read on the read-paper task: the read starts (state 1) and its start is uploaded, whose answer
 * opens the read page.
 */
public class GoReadClickListener extends SafeClickListener {
    private final SpeechVoiceReadPaperLandingActivity activity;

    public GoReadClickListener(SpeechVoiceReadPaperLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View view) {
        EventTracker.track("read_paper_go_read_click");
        // State and the opened flag are set before the upload, so both already hold when its
        // answer opens the read page.
        activity.startExperience = 1;
        SpeechVoiceReadPaperLandingActivity.setOpenedReadPage(activity, true);
        activity.uploadReadStart();
    }
}
