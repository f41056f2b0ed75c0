package com.meltara.speech.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the top of a page drawn under the status bar clear of it.
 */
public class TitleBarUtils {

    /**
     * Adds to the current top padding, so calling it twice pads twice.
     */
    public static void fitStatusBar(View titleBar, int statusBarHeight) {
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    public static void setMarginTop(View view, int margin) {
        // The parent must give margin layout params, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }
}
