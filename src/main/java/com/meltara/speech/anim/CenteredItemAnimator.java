/*
 * Extends the default item animator so that each added item also scales from zero to full size
 * over the add duration, while the default fade runs. onAddFinished sets the scale back to 1.
 */
package com.meltara.speech.anim;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animations in which an added item grows from its alignment point while it fades in.
 */
public class CenteredItemAnimator extends DefaultItemAnimator {
    private final ItemAlign align;

    public CenteredItemAnimator(ItemAlign align) {
        this.align = align;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean queued = super.animateAdd(holder);
        View view = holder.itemView;
        if (align == ItemAlign.CENTER) {
            // The pivot is set only for CENTER. Since it is the enum's only value, any non-null
            // align gets a centre pivot, and a null align leaves the view's existing pivot.
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
        }
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration()).start();
        return queued;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        // Resetting the scale keeps an item whose add ended or was cancelled, or a holder that is
        // reused, from being left shrunk.
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
    }
}
