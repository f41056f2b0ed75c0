package com.meltara.speech.anim;

/**
 * Where an item grows from when CenteredItemAnimator adds it.
 */
public enum ItemAlign {
    /**
     * Grows from the item's centre.
     */
    CENTER
}
