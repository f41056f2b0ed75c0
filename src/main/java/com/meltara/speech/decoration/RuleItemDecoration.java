package com.meltara.speech.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around a list's items. Six values: above the first item, then left, top, right and
 * bottom of every item, and below the last. Two values: a gap after every item but the last, and a
 * margin before the first and after the last (for a row).
 */
public class RuleItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstTop, left, top, right, bottom, lastBottom;
    private final boolean row;

    public RuleItemDecoration(int firstTop, int left, int top, int right, int bottom, int lastBottom) {
        this.firstTop = firstTop;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lastBottom = lastBottom;
        this.row = false;
    }

    public RuleItemDecoration(int gap, int margin) {
        this.firstTop = margin;
        this.left = 0;
        this.top = 0;
        this.right = gap;
        this.bottom = 0;
        this.lastBottom = margin;
        this.row = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item being removed can report NO_POSITION (-1). It is then neither first nor last,
        // except when the count is 0.
        int position = parent.getChildAdapterPosition(view);
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        if (row) {
            // In a row, the first item gets the start margin. Every item gets the gap after it
            // except the last, which gets the end margin. Gap 8 and margin 16 over three items
            // give (16,8), (0,8), (0,16).
            outRect.set(first ? firstTop : 0, 0, last ? lastBottom : right, 0);
        } else {
            // A lone item gets both firstTop and lastBottom.
            outRect.set(left, top + (first ? firstTop : 0), right, bottom + (last ? lastBottom : 0));
        }
    }
}
