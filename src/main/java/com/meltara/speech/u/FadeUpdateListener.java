package com.meltara.speech.u;

import android.animation.ValueAnimator;

import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractEnterStyle2Activity;

/**
 * The fade step of the intro with the reward list (style 2): the watch tip and the list take the
 * animated alpha.
 */
public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SpeechVoiceInteractEnterStyle2Activity activity;

    public FadeUpdateListener(SpeechVoiceInteractEnterStyle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must run over floats, or this cast fails. Both views share one alpha, so
        // they fade together.
        float alpha = (float) animation.getAnimatedValue();
        activity.watchTipText.setAlpha(alpha);
        activity.rewardList.setAlpha(alpha);
    }
}
