package com.meltara.speech.u;

/**
 * The end of the entry animation of the intro that fades its coupon cards in (style 4).
 */
public class TagAnimationEndListener extends AnimationEndListener {

    /**
     * Adds nothing to AnimationEndListener: the end starts the interactive video.
     */
    public TagAnimationEndListener(InteractBaseActivity activity) {
        super(activity);
    }
}
