package com.meltara.speech.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * The reward a landing page offers, shown as the page opens: a title image and the reward.
 */
public class RewardDialog extends BaseDialog {
    public final ImageView titleImageView;
    public final TextView rewardTextView;

    public RewardDialog(Context context) {
        super(context, R.layout.xlx_voice_dialog_reward);
        // Back cannot close this dialog; the reward page's entrance dismisses it itself once the
        // reward has flown to the page.
        setCancelable(false);
        titleImageView = findViewById(R.id.xlx_voice_iv_title);
        rewardTextView = findViewById(R.id.xlx_voice_tv_reward);
    }
}
