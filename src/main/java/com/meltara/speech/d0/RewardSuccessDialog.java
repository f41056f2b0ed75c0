package com.meltara.speech.d0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.meltara.speech.dialog.BaseDialog;
import com.meltara.speech.voicereadsdk.R;

/**
 * Tells that a task's reward was earned: title, subtitle and the reward; it closes on a tap or when
 * its countdown ends.
 */
public class RewardSuccessDialog extends BaseDialog {
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView rewardInfoText;
    private final TextView closeText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardSuccessDialog(Context context) {
        super(context, R.layout.xlx_voice_dialog_read_reward_success);
        titleText = findViewById(R.id.xlx_voice_tv_title);
        subtitleText = findViewById(R.id.xlx_voice_tv_subtitle);
        rewardInfoText = findViewById(R.id.xlx_voice_tv_reward_info);
        closeText = findViewById(R.id.xlx_voice_tv_close);
        closeText.setOnClickListener(v -> dismiss());
    }

    /** Shows the seconds left on the close button and closes when they are up. */
    public void startCountdown(int seconds) {
        // Zero or less closes at once. For example, 3 shows 3s, 2s and 1s a second apart, then
        // closes.
        if (seconds <= 0) {
            dismiss();
            return;
        }
        closeText.setText("我知道了(" + seconds + "s)");
        // Each tick posts the next one on the main looper.
        handler.postDelayed(() -> startCountdown(seconds - 1), 1000);
    }

    @Override
    public void dismiss() {
        // Removes the pending ticks, so a countdown never runs on after the dialog is closed.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
