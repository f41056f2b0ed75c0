package com.meltara.speech.voicereadsdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.v0.HighlightUtils;
import com.meltara.speech.voicereadsdk.R;

/**
 * The read-paper guide shown over the task when a read was not done: with "extra_display_mode" 2
 * (the read was checked) it heads the guide with what is still missing; its button retries the
 * read (RESULT_OK), back gives it up.
 */
public class SpeechVoiceReadPaperGuideFailureActivity extends SpeechVoiceReadPaperGuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 1, the default, shows only the plain guide.
        if (getIntent().getIntExtra("extra_display_mode", 1) == 2) {
            TextView failure = findViewById(R.id.xlx_voice_tv_failure);
            failure.setVisibility(View.VISIBLE);
            failure.setText(HighlightUtils.highlightOrPlain(this, advertRead.getRequireContent(), advertRead.getRequireContentHighlights()));
        }
    }

    @Override
    protected void onButtonClick() {
        // RESULT_OK asks the caller to retry the read. Back, which is inherited, finishes with no
        // result set, so the caller sees the read given up.
        setResult(RESULT_OK);
        finish();
    }
}
