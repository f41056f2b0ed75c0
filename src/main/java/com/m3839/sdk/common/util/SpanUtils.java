/*
 * Recolours the links in a spanned text and removes their underlines, returning a new builder that
 * still holds the original URLSpans.
 */
package com.m3839.sdk.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

/**
 *  设置a标签的样式
 */
public class SpanUtils {


    public static SpannableStringBuilder applyLinkColor(Spanned spanned, int color) {
        // 为每个链接着色并去掉下划线
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            ForegroundColorSpan fgSpan = new ForegroundColorSpan(color) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Each colour span covers exactly its link's range; EXCLUSIVE_INCLUSIVE extends it
            // over text later inserted at the link's end.
            builder.setSpan(fgSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
