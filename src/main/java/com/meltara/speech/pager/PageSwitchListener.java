package com.meltara.speech.pager;

/**
 * Told by ViewPagerLayoutManager how its pages come and go.
 */
public interface PageSwitchListener {
    /** The first page is laid out. */
    void onPageReset();

    /** A page left the screen, moving forward (isNext) or back. */
    void onPageRelease(boolean isNext, int position);

    /** The pager settled on a page; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
