package com.meltara.speech.landing;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardExternalActivity;

/**
 * The download has not moved for a while: the slow-download tip shows.
 */
public class PendingTipRunnable implements Runnable {
    private final SpeechVoiceMultipleRewardExternalActivity activity;

    public PendingTipRunnable(SpeechVoiceMultipleRewardExternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This only shows the tip; it never hides it.
        activity.slowDownloadView.setVisibility(View.VISIBLE);
    }
}
