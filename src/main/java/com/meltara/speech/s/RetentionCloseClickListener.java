package com.meltara.speech.s;

import android.view.View;

import com.meltara.speech.d0.PopupDialog;
import com.meltara.speech.v0.HighlightUtils;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertRead;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceReadPaperLandingActivity;

/**
 * Close on the read-paper task: once the reward is verified it closes the task; before, it asks the
 * user to stay (the retention tip), staying goes on to read.
 */
public class RetentionCloseClickListener implements View.OnClickListener {
    private final SpeechVoiceReadPaperLandingActivity activity;

    public RetentionCloseClickListener(SpeechVoiceReadPaperLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With the reward verified, close leaves at once without the tip.
        if (activity.rewardVerified) {
            activity.finish();
            return;
        }
        AdvertRead read = activity.adDetail.advertRead;
        CharSequence tip = HighlightUtils.highlightOrPlain(activity, read.getRetentionTip(), read.getRetentionTipHighlights());
        // Staying replays the go-read click, so it takes the button's own path. The other choice
        // closes the task. The dialog is kept on the activity.
        activity.dialog = new PopupDialog(activity, tip, read.getRetentionButton(),
                v -> activity.goReadButton.performClick(), v -> activity.finish());
        activity.dialog.show();
    }
}
