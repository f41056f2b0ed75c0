/*
 * Immutable holder built once: both fields are final and have only getters, and the constructor
 * stores its arguments unchecked, so either part may be null.
 */
package com.meltara.speech.voicereadsdk.bean;

import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

/**
 * One page of the live pager: an ad and its live page.
 */
public class VideoLiveBean {
    private final SingleAdDetailResult adDetail;
    private final OverPageResult overPageResult;

    public VideoLiveBean(SingleAdDetailResult adDetail, OverPageResult overPageResult) {
        this.adDetail = adDetail;
        this.overPageResult = overPageResult;
    }

    /**
     * Returns the same object passed in, not a copy.
     */
    public SingleAdDetailResult getAdDetail() {
        return adDetail;
    }

    public OverPageResult getOverPageResult() {
        return overPageResult;
    }
}
