package com.meltara.speech.u;

/**
 * The end of the entry animation of the intro that pops its introduction in (style 3).
 */
public class ScaleAnimationEndListener extends AnimationEndListener {

    /**
     * Adds nothing to AnimationEndListener: the end starts the interactive video.
     */
    public ScaleAnimationEndListener(InteractBaseActivity activity) {
        super(activity);
    }
}
