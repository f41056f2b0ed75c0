package com.meltara.speech.live;

import android.view.View;

/**
 * Sends a thumbs-up to a live page's comments.
 */
public class EmojiSendClickListener implements View.OnClickListener {
    private final BaseLiveActivity activity;

    public EmojiSendClickListener(BaseLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This sends straight to the comments, unlike the emoji row, which only opens the message
        // box.
        activity.sendMessage("👍");
    }
}
