/*
 * Pages a RecyclerView one item at a time with a PagerSnapHelper and reports page changes to
 * pageSwitchListener. When scrolling settles, the snapped child's position is reported as
 * selected, along with whether it is the last item. A child leaving the window is reported as
 * released, with the direction of the latest scroll step. onPageReset fires when the first child
 * appears. All of this is wired in onAttachedToWindow.
 */
package com.meltara.speech.voicereadsdk.ui.widget.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.pager.PageSwitchListener;

/**
 * A LinearLayoutManager that snaps one page at a time and tells pageSwitchListener of each page.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * While this is null, every page callback is skipped.
     */
    public PageSwitchListener pageSwitchListener;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /** Direction of the last scroll step: positive forward. */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The child count is 1 only while the first child is attached, for example on the
            // first layout, so later attachments do not reset.
            if (pageSwitchListener != null && getChildCount() == 1) pageSwitchListener.onPageReset();
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A drift of 0 counts as forward. For example, a last step of dy = +30 reports true,
            // and dy = -30 reports false.
            if (pageSwitchListener != null) pageSwitchListener.onPageRelease(drift >= 0, getPosition(view));
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper supplies the fling and settle-to-page behaviour. onScrollStateChanged
        // asks it which child is the current page.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state is handled, so flings and drags in progress report nothing.
        if (state != RecyclerView.SCROLL_STATE_IDLE || pageSwitchListener == null) return;
        View page = snapHelper.findSnapView(this);
        if (page != null) {
            int position = getPosition(page);
            // With 5 items, a snapped position of 4 is reported as the last page.
            pageSwitchListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The step is stored before delegating, so children detached while super scrolls and
        // recycles report this step's direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
