/*
 * Reacts only when the box is unticked: it clears the activity's auto-trigger flag through the
 * static setter, then resets the running auto trigger. Ticking the box again does nothing here.
 */
package com.meltara.speech.landing;

import android.widget.CompoundButton;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardExternalActivity;

/**
 * The reward page's auto-play box: unticked, the download no longer starts by itself.
 */
public class AutoPlayCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SpeechVoiceMultipleRewardExternalActivity activity;

    public AutoPlayCheckListener(SpeechVoiceMultipleRewardExternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) return;
        SpeechVoiceMultipleRewardExternalActivity.setCanAutoTrigger(activity, false);
        activity.resetAutoTrigger();
    }
}
