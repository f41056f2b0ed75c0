package com.meltara.speech.u;

/**
 * The slide step of the intro that fades its coupon cards in (style 4).
 */
public class TagSlideUpdateListener extends SlideUpdateListener {

    /**
     * Same as SlideUpdateListener: the title moves by the animated value.
     */
    public TagSlideUpdateListener(InteractBaseActivity activity) {
        super(activity);
    }
}
