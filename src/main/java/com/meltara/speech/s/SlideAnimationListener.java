package com.meltara.speech.s;

import android.view.View;
import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceReadPaperLandingActivity;

/**
 * The end of the read-paper task's intro: once its card has slid in, the go-read hint and the
 * swipe-up hint show.
 */
public class SlideAnimationListener implements Animation.AnimationListener {
    private final SpeechVoiceReadPaperLandingActivity activity;

    public SlideAnimationListener(SpeechVoiceReadPaperLandingActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing to do at the start or on a repeat; only the end matters.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is set before the hints show, so anything that checks it already sees the intro
        // done.
        SpeechVoiceReadPaperLandingActivity.setSlideAnimationFinished(activity, true);
        activity.goReadClickGuide.setVisibility(View.VISIBLE);
        activity.swipeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
