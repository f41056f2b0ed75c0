/*
 * Lets a touch pass to the children until it moves past the touch slop, then takes the gesture and
 * moves the whole layout with the finger through its translation.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A floating window the finger can move: a drag past the touch slop moves it, a tap goes to its
 * children.
 */
public class DragConstraintLayout extends ConstraintLayout {
    private final int touchSlop;
    /**
     * Finger position and translation when the gesture began.
     */
    private float downX, downY, startX, startY;

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates stay steady while the view itself moves under the finger.
            downX = event.getRawX();
            downY = event.getRawY();
            startX = getTranslationX();
            startY = getTranslationY();
        }
        // A tap never passes the slop, so the children keep it; a longer move is taken over.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // New translation is the starting one plus the finger's travel since down.
            setTranslationX(startX + event.getRawX() - downX);
            setTranslationY(startY + event.getRawY() - downY);
        }
        // Consumes every event so later moves keep arriving here.
        return true;
    }
}
