package com.m3839.sdk.common.view.floating;

import android.view.View;

/**
 * Click on a child view of a FloatView.
 */
public interface OnFloatChildClickListener {
    /**
     * The float is passed so the handler can dismiss it; child is the clicked view.
     */
    void onClick(FloatView floatView, View child);
}
