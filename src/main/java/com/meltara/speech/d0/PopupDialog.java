package com.meltara.speech.d0;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.dialog.BaseDialog;
import com.meltara.speech.voicereadsdk.R;

/**
 * Asks a user who leaves a task before its reward to stay: the tip, a button to stay and one to leave.
 */
public class PopupDialog extends BaseDialog {

    /**
     * onStay and onLeave must not be null; one of them is called on every tap.
     */
    public PopupDialog(Context context, CharSequence tip, String stayText, View.OnClickListener onStay, View.OnClickListener onLeave) {
        super(context, R.layout.xlx_voice_dialog_read_popup);
        ((TextView) findViewById(R.id.xlx_voice_tv_tip)).setText(tip);
        TextView stay = findViewById(R.id.xlx_voice_tv_stay);
        stay.setText(stayText);
        stay.setOnClickListener(v -> {
            // The dialog closes before the callback runs, so the callback may finish the page or
            // show another dialog.
            dismiss();
            onStay.onClick(v);
        });
        findViewById(R.id.xlx_voice_tv_leave).setOnClickListener(v -> {
            dismiss();
            onLeave.onClick(v);
        });
    }
}
