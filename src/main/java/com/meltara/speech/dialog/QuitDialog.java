package com.meltara.speech.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltara.speech.landing.BaseLandingActivity;
import com.meltara.speech.voicereadsdk.R;

/**
 * Asks a user who leaves before the reward to stay. Two pages use it, each with its own layout and
 * members:
 * - the reward landing page, by the task's state (mode 0 download, 1 install, 2 experience): the
 *   action button calls confirmListener, the exit button leaves the page, and cancelling the dialog
 *   (back) calls cancelListener;
 * - the interactive video: cancel leaves (exitAction), confirm goes on watching (continueAction).
 */
public class QuitDialog extends BaseDialog {
    public int mode;
    public TextView actionButton;
    public TextView exitButton;
    public FrameLayout peopleIconLayout;
    public DialogInterface.OnClickListener confirmListener;
    public DialogInterface.OnClickListener cancelListener;

    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public TextView confirmButton;
    public Runnable exitAction;
    public Runnable continueAction;

    /**
     * Landing-page form. confirmListener and cancelListener must be set before the action button
     * or back is used; the other form's members stay null.
     */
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
            // Exit finishes the activity directly, without calling either listener.
            activity.finish();
        });
        // Only cancelling reaches cancelListener. The buttons call dismiss, which does not count
        // as a cancel.
        setOnCancelListener(d -> cancelListener.onClick(d, BUTTON_NEGATIVE));
    }

    /**
     * Interactive-video form. It cannot be cancelled, so only its two buttons close it. exitAction
     * and continueAction must be set first; the landing-page members stay null.
     */
    public QuitDialog(Context context) {
        super(context, R.layout.xlx_voice_dialog_interact_quit);
        setCancelable(false);
        titleView = findViewById(R.id.xlx_voice_tv_title);
        contentView = findViewById(R.id.xlx_voice_tv_content);
        cancelButton = findViewById(R.id.xlx_voice_tv_cancel);
        confirmButton = findViewById(R.id.xlx_voice_tv_confirm);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            exitAction.run();
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            continueAction.run();
        });
    }

    /** The text with ${rewardName} and ${duration} put in, read as HTML. */
    public CharSequence formatText(String text, String rewardInfo, int duration) {
        // "earn ${rewardName} in ${duration}s" with "10 coins" and 30 gives "earn 10 coins in
        // 30s". A null text or rewardInfo throws.
        return Html.fromHtml(text.replace("${rewardName}", rewardInfo).replace("${duration}", String.valueOf(duration)));
    }
}
