/*
 * Shows an inflated layout as a child of the activity's decor view and removes it again on dismiss
 * or after a delay. It needs no window permission. The float is placed by gravity with the same
 * margin on all four sides. setLayout must come before setText, setOnChildClickListener or show,
 * since those use the inflated view; show does nothing without it or once the activity is
 * finishing. show and dismiss share one main-thread handler and one hider runnable, so each show
 * restarts the timer and dismiss cancels it. Whether the float is showing is read from whether its
 * view has a parent.
 */
package com.m3839.sdk.common.view.floating;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tip laid over the activity's content (no window permission needed); it hides itself after the
 * set duration.
 */
public class FloatView {
    private final Activity activity;
    /**
     * Main-looper handler, so the delayed hide runs on the UI thread, where the view may be
     * removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Null until setLayout is called.
     */
    private View view;
    private int duration;
    private int gravity = Gravity.TOP;
    private int margin;

    public FloatView(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Milliseconds the float stays up; 0 keeps it until dismissed.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLayout(int layoutId) {
        view = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    public void setOnChildClickListener(int id, final OnFloatChildClickListener listener) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View child) {
                listener.onClick(FloatView.this, child);
            }
        });
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    public void show() {
        if (view == null || activity.isFinishing()) return;
        // A second show while showing skips adding the view again, since a view can have only one
        // parent, but it still resets the timer below.
        if (!isShowing()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            lp.setMargins(margin, margin, margin, margin);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
        }
        // Removing first restarts the countdown. With duration 3000, a show made 2 s into an
        // earlier one hides 3 s later, not 1 s later.
        handler.removeCallbacks(hider);
        // A duration of 0 or less posts nothing, so the float stays until dismiss is called.
        if (duration > 0) handler.postDelayed(hider, duration);
    }

    public void dismiss() {
        handler.removeCallbacks(hider);
        // The pending hide is cancelled even when nothing is shown, and removal is skipped when
        // the view has no parent, so a second dismiss does nothing.
        if (isShowing()) ((ViewGroup) view.getParent()).removeView(view);
    }
}
