/*
 * Toggles the visibility of a live page's emoji container on each click.
 */
package com.meltara.speech.live;

import android.view.View;

/**
 * Shows or hides a live page's emoji panel.
 */
public class EmojiToggleClickListener implements View.OnClickListener {
    private final BaseLiveActivity activity;

    public EmojiToggleClickListener(BaseLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Anything other than VISIBLE (GONE or INVISIBLE) counts as hidden, so the click then
        // shows the panel.
        boolean shown = activity.emojiContainer.getVisibility() == View.VISIBLE;
        activity.emojiContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
