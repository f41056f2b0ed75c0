/*
 * Handles the center tag itself: it notes where the tag's text starts and, at the closing tag,
 * lays a centre-alignment span over the text added since. Every other tag is passed to the wrapped
 * handler. Only one start offset is kept, so nested center tags are not tracked separately.
 */
package com.m3839.sdk.common.view.richtext;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import org.xml.sax.XMLReader;

/**
 * Adds &lt;center&gt; to the tags Html.fromHtml knows; other unknown tags go to the next handler,
 * if any.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final Html.TagHandler next;
    /**
     * -1 means no center tag is open, and a closing tag seen while it is -1 is ignored.
     */
    private int centerStart = -1;

    public HtmlTagHandler(Html.TagHandler next) {
        this.next = next;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("center".equalsIgnoreCase(tag)) {
            if (opening) {
                centerStart = output.length();
            } else if (centerStart >= 0) {
                // Example: if output is "ab" when center opens, the start is 2; after "cd" is
                // added and the tag closes, the span covers 2 to 4.
                output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), centerStart,
                        output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                centerStart = -1;
            }
        } else if (next != null) {
            next.handleTag(opening, tag, output, xmlReader);
        }
    }
}
