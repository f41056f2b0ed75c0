/*
 * Catches an upward drag once the list can scroll down no further, and raises the list by half the
 * finger's travel, capped at the threshold. Releasing at the threshold sets loadingMore, shows the
 * footer and, if allowed, calls the listener; the list stays raised until finishLoading. While
 * loadingMore holds, no new pull is caught, so each load needs a matching finishLoading.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-up-to-load-more around a list: its first child is the list, its second the footer shown
 * while loading. Pulling the list up past its end starts loading, which
 * lasts until finishLoading.
 */
public class XlxVoiceLoadMoreLayout extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    /**
     * Off disables pulling altogether.
     */
    private boolean openLoadMore = true;
    /** Whether a pull calls the listener; off while a request started elsewhere is pending. */
    private boolean callLoadMore = true;
    private boolean loadingMore;
    private final int touchSlop;
    /** How far the list must be pulled up to load: 48dp. */
    private final float threshold;
    private float downY;

    public XlxVoiceLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 3 this is 144px.
        threshold = 48 * getResources().getDisplayMetrics().density;
    }

    public void setOpenLoadMore(boolean open) {
        openLoadMore = open;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setCallLoadMore(boolean call) {
        callLoadMore = call;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private View list() {
        return getChildAt(0);
    }

    private View footer() {
        return getChildAt(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs both children in the layout; the footer stays hidden until a load starts.
        footer().setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) downY = event.getY();
        // downY minus y grows as the finger moves up; canScrollVertically(1) false means the list
        // is at its end.
        return event.getAction() == MotionEvent.ACTION_MOVE && openLoadMore && !loadingMore
                && downY - event.getY() > touchSlop && !list().canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example at density 3: a 300px pull gives 150, at least 144, so release loads, with the
        // list raised by 144.
        float pulled = Math.max(0, downY - event.getY()) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                list().setTranslationY(-Math.min(pulled, threshold));
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= threshold) startLoading();
                else list().setTranslationY(0);
                return true;
            default:
                return true;
        }
    }

    private void startLoading() {
        loadingMore = true;
        footer().setVisibility(VISIBLE);
        // The flag and footer are set even when the call is off, so finishLoading is still needed.
        if (callLoadMore && loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    public void finishLoading() {
        loadingMore = false;
        footer().setVisibility(GONE);
        // Puts the list back and allows the next pull.
        list().setTranslationY(0);
    }
}
