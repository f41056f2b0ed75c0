package com.meltara.speech.v0;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.meltara.speech.voicereadsdk.R;

import java.util.List;

public class HighlightUtils {

    /**
     * The content with the first occurrence of each highlight in the colour and text size (px).
     * A highlight the content does not hold throws, as does a missing list.
     */
    public static CharSequence highlight(String content, List<String> highlights, String color, int textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (String highlight : highlights) {
            // An empty highlight gives a zero-length span, which SPAN_EXCLUSIVE_EXCLUSIVE rejects,
            // so it throws.
            int start = content.indexOf(highlight);
            int end = start + highlight.length();
            // A colour that Color.parseColor cannot read throws as well.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The content with its highlights in red at 18dp, or plain when highlighting throws. */
    public static CharSequence highlightOrPlain(Context context, String content, List<String> highlights) {
        try {
            return highlight(content, highlights, "#FFFF1717", context.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_18));
        } catch (Throwable e) {
            return content;
        }
    }
}
