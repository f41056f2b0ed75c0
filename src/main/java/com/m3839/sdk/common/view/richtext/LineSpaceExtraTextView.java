package com.m3839.sdk.common.view.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for HTML text: setCustomText drops the trailing line breaks that Html.fromHtml leaves
 * after a paragraph, so no empty line space stands below the last line.
 */
public class LineSpaceExtraTextView extends TextView {
    public LineSpaceExtraTextView(Context context) {
        super(context);
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(CharSequence text) {
        // Any trailing whitespace is dropped, not only line breaks: "a\n\n " becomes "a".
        // All-whitespace text becomes empty.
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) end--;
        setText(text.subSequence(0, end));
    }
}
