package com.meltara.speech.d0;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.dialog.BaseDialog;
import com.meltara.speech.voicereadsdk.R;

/**
 * The reward a task offers, shown as its page opens: a title image and the reward; the reward
 * flies from target to the page.
 */
public class RewardDialog extends BaseDialog {
    public final ImageView rewardIcon;
    public final TextView rewardInfoText;
    public final View target;

    /**
     * The views are public for the caller to fill; the dialog sets no text itself.
     */
    public RewardDialog(Context context) {
        super(context, R.layout.xlx_voice_dialog_read_reward);
        rewardIcon = findViewById(R.id.xlx_voice_iv_reward_title);
        rewardInfoText = findViewById(R.id.xlx_voice_tv_reward_info);
        // The reward's flight starts from this view, so the caller takes its position from here.
        target = findViewById(R.id.xlx_voice_tv_reward_coin);
    }
}
