package com.meltara.speech.u;

/**
 * The slide step of the intro that pops its introduction in (style 3).
 */
public class ScaleSlideUpdateListener extends SlideUpdateListener {

    /**
     * Same as SlideUpdateListener: the title moves by the animated value.
     */
    public ScaleSlideUpdateListener(InteractBaseActivity activity) {
        super(activity);
    }
}
