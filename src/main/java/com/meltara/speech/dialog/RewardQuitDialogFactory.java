package com.meltara.speech.dialog;

import android.widget.TextView;

import com.meltara.speech.landing.BaseLandingActivity;
import com.meltara.speech.voicereadsdk.R;

/**
 * Asks a user who closes a landing page to stay for its reward: staying goes on with the task
 * (onDialogDismissed with the task's step), giving up leaves the page.
 */
public class RewardQuitDialogFactory extends BaseDialog {

    public RewardQuitDialogFactory(BaseLandingActivity activity) {
        super(activity, R.layout.xlx_voice_dialog_reward_quit);
        ((TextView) findViewById(R.id.xlx_voice_tv_content))
                .setText(String.format("完成任务即可获得%s，确定放弃吗？", activity.getReward().getRewardInfo()));
        // The dialog is dismissed first, so it is gone before the task's next step runs.
        findViewById(R.id.xlx_voice_tv_action).setOnClickListener(v -> {
            dismiss();
            activity.onDialogDismissed(BaseLandingActivity.STEP_TASK);
        });
        // Giving up closes the whole landing page, not only the dialog.
        findViewById(R.id.xlx_voice_tv_exit).setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
    }
}
