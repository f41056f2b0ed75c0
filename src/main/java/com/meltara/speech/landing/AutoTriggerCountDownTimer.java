/*
 * Drives the reward activity's auto-play countdown. Each tick rewrites autoPlayView from the tip.
 * When it finishes, it resets the trigger, marks it as fired and moves to the task step.
 */
package com.meltara.speech.landing;

import android.os.CountDownTimer;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardExternalActivity;

/**
 * Counts down the reward page's auto-play (the tip with ${second} put in), then starts the task.
 */
public class AutoTriggerCountDownTimer extends CountDownTimer {
    private final SpeechVoiceMultipleRewardExternalActivity activity;
    private final String tip;

    public AutoTriggerCountDownTimer(SpeechVoiceMultipleRewardExternalActivity activity, long millis, long interval, String tip) {
        super(millis, interval);
        this.activity = activity;
        this.tip = tip;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up, so 1500 ms left shows 2 and 1 ms left shows 1; plain division would show 0
        // before the end.
        activity.autoPlayView.setText(tip.replace("${second}", String.valueOf((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        activity.resetAutoTrigger();
        SpeechVoiceMultipleRewardExternalActivity.setAutoTriggered(activity, true);
        activity.goToStep(BaseLandingActivity.STEP_TASK);
    }
}
