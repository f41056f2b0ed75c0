package com.meltara.speech.landing;

import android.view.View;

import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardExternalActivity;

/**
 * The reward page's button: stops the auto-play countdown and takes the task's next step.
 */
public class DownloadButtonClickListener extends SafeClickListener {
    private final SpeechVoiceMultipleRewardExternalActivity activity;

    public DownloadButtonClickListener(SpeechVoiceMultipleRewardExternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View view) {
        // The countdown is stopped first, so its onFinish cannot start the task a second time.
        activity.resetAutoTrigger();
        activity.goToStep(BaseLandingActivity.STEP_TASK);
    }
}
