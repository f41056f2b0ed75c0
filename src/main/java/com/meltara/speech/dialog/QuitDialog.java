package com.meltara.speech.dialog;

import android.content.DialogInterface;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltara.speech.landing.BaseLandingActivity;
import com.meltara.speech.voicereadsdk.R;

/**
 * Asks a user who leaves the reward landing page to stay, by the task's state (mode 0 download, 1
 * install, 2 experience): the action button calls confirmListener, the exit button leaves the page,
 * and cancelling the dialog (back) calls cancelListener.
 */
public class QuitDialog extends BaseDialog {
    public int mode;
    public final TextView actionButton;
    public final TextView exitButton;
    public final FrameLayout peopleIconLayout;
    public DialogInterface.OnClickListener confirmListener;
    public DialogInterface.OnClickListener cancelListener;

    public QuitDialog(BaseLandingActivity activity) {
        super(activity, R.layout.xlx_voice_dialog_quit);
        actionButton = findViewById(R.id.xlx_voice_tv_action);
        exitButton = findViewById(R.id.xlx_voice_tv_exit);
        peopleIconLayout = findViewById(R.id.xlx_voice_layout_people_icon);
        actionButton.setOnClickListener(v -> {
            dismiss();
            confirmListener.onClick(this, BUTTON_POSITIVE);
        });
        exitButton.setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
        setOnCancelListener(d -> cancelListener.onClick(d, BUTTON_NEGATIVE));
    }

    /** The text with ${rewardName} and ${duration} put in, read as HTML. */
    public CharSequence formatText(String text, String rewardInfo, int duration) {
        return Html.fromHtml(text.replace("${rewardName}", rewardInfo).replace("${duration}", String.valueOf(duration)));
    }
}
