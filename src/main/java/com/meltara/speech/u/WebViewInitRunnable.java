package com.meltara.speech.u;

import com.meltara.speech.voicereadsdk.ui.activity.interact.SpeechVoiceInteractLandingH5Activity;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownCloseImg;

/**
 * The web landing's page is shown: its close counts the ad's delaySecondClose down.
 */
public class WebViewInitRunnable implements Runnable {
    private final SpeechVoiceInteractLandingH5Activity activity;

    public WebViewInitRunnable(SpeechVoiceInteractLandingH5Activity activity) {
        this.activity = activity;
    }

    /**
     * closeCountDownText must be a CountDownCloseImg, or this cast throws. It uses the same
     * countdown settings as LandingBaseActivity's close.
     */
    @Override
    public void run() {
        ((CountDownCloseImg) activity.closeCountDownText).startCountDown(activity.adDetail.delaySecondClose, true, false, "s");
    }
}
