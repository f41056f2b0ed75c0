package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;

import com.meltara.speech.voicereadsdk.R;

/**
 * Base of the SDK's dialogs: the layout in a window without a title over the dimmed page.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layoutId) {
        // The style gives every SDK dialog the same window; subclasses pass only the layout.
        super(context, R.style.XlxVoiceDialog);
        setContentView(layoutId);
    }
}
