/*
 * Lets a TextView's link taps be intercepted. bind installs an instance as the view's movement
 * method, and setOnLinkClickListener supplies the listener. onTouchEvent maps each finger-up point
 * to a text offset and looks for a URLSpan there. If the listener returns true the event is
 * consumed; otherwise, or with no listener, LinkMovementMethod handles the touch as usual.
 */
package com.m3839.sdk.common.view.richtext;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands a tapped link's URL to a listener first; the default action (opening
 * the URL) runs only when the listener does not consume it.
 */
public class LinkMovement extends LinkMovementMethod {
    public interface LinkClickListener {
        boolean onLinkClick(TextView textView, String url);
    }

    private LinkClickListener listener;

    public static LinkMovement bind(TextView textView) {
        LinkMovement movement = new LinkMovement();
        textView.setMovementMethod(movement);
        return movement;
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the text's links tappable and focusable.
     */
    public void init(TextView textView) {
        textView.setLinksClickable(true);
        textView.setClickable(true);
        textView.setFocusable(true);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the up event is checked, so down and move events go straight to the base class.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            Layout layout = widget.getLayout();
            if (layout != null) {
                // Moves the touch from view to layout coordinates by removing the padding and
                // adding the scroll. A touch at x 120 with left padding 20 and no scroll is x 100
                // in the layout.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // Looks up spans at that single offset; when several match, only the first one's
                // URL goes to the listener.
                URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
                if (links.length > 0 && listener.onLinkClick(widget, links[0].getURL())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
