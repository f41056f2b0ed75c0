/*
 * Passes close taps on to the activity's handleExit, which decides what leaving does; the tapped
 * view is not used.
 */
package com.meltara.speech.landing;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardExternalActivity;

/**
 * The reward page's close button.
 */
public class CloseClickListener implements View.OnClickListener {
    private final SpeechVoiceMultipleRewardExternalActivity activity;

    public CloseClickListener(SpeechVoiceMultipleRewardExternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleExit();
    }
}
