package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * Asks whether to leave the interactive video before it earned its reward: cancel leaves
 * (exitAction), confirm goes on watching (continueAction).
 */
public class QuitDialog extends Dialog {
    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public TextView confirmButton;
    public Runnable exitAction;
    public Runnable continueAction;

    public QuitDialog(Context context) {
        super(context);
        setContentView(R.layout.xlx_voice_dialog_interact_quit);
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
}
