/*
 * Runs the last part of the reward page's entrance on the activity's own views. It sets the fly
 * animation's end listener and starts the flight from the dialog's reward text to the count view.
 * It then dismisses the dialog, fades in the task and swipe layouts, and starts the auto-play and
 * close countdowns.
 */
package com.meltara.speech.landing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meltara.speech.dialog.RewardDialog;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardExternalActivity;

/**
 * Ends the reward page's entrance: the reward flies from the dialog to the page's count, the page
 * shows, and its auto-play and close countdowns start.
 */
public class DelayedEnterDialogRunnable implements Runnable {
    private final SpeechVoiceMultipleRewardExternalActivity activity;
    private final RewardDialog dialog;
    private final AdReward reward;

    public DelayedEnterDialogRunnable(SpeechVoiceMultipleRewardExternalActivity activity, RewardDialog dialog, AdReward reward) {
        this.activity = activity;
        this.dialog = dialog;
        this.reward = reward;
    }

    @Override
    public void run() {
        // The listener is set before flyToView, so the count text changes when the flight ends,
        // not before.
        activity.rewardView.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activity.setRewardCountText(reward.getFormatRewardCount());
            }
        });
        activity.rewardView.flyToView(dialog.rewardTextView, activity.rewardCountView);
        dialog.dismiss();
        activity.taskInfoLayout.animate().alpha(1f);
        activity.swipeLayout.animate().alpha(1f);
        // AutoPlayCheckListener clears this same flag when the user unticks the auto-play box.
        SpeechVoiceMultipleRewardExternalActivity.setCanAutoTrigger(activity, true);
        activity.startAutoTrigger();
        activity.showCloseCountDown();
    }
}
