/*
 * A LinkMovementMethod that tracks the CloudLinkSpan under the finger so it can draw in its
 * pressed colour, and fires a link's click only when the finger is lifted over it. A down event
 * marks the touched span as pressed, and up, cancel and outside events clear the press. An up
 * event then finds the ClickableSpan under the finger and either clicks it or clears the
 * selection. Events not consumed here go on to LinkMovementMethod.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class LinkTouchMethod extends LinkMovementMethod {
    /**
     * At most one span is pressed at a time. It is set on down and cleared on up, cancel or
     * outside.
     */
    public CloudLinkSpan activeSpan;

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int x, y, off;
        CloudLinkSpan[] spans;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();
            // Converts view coordinates to layout coordinates. For example, a touch at x 120 with
            // total start padding 16 and scrollX 0 maps to 104.
            x -= widget.getTotalPaddingStart();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            off = layout.getOffsetForHorizontal(line, x);
            spans = buffer.getSpans(off, off, CloudLinkSpan.class);
            // A second down while a span is still active leaves the first one pressed.
            if (activeSpan == null && spans.length > 0) {
                activeSpan = spans[0];
                activeSpan.pressed = true;
                // Invalidating makes the text redraw, so updateDrawState runs again with the
                // pressed colour.
                widget.invalidate();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (activeSpan != null) {
                activeSpan.pressed = false;
                activeSpan = null;
                widget.invalidate();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = (int) event.getX();
            y = (int) event.getY();
            x -= widget.getTotalPaddingStart();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length > 0) {
                ClickableSpan link = links[0];
                int linkStart = buffer.getSpanStart(link);
                int linkEnd = buffer.getSpanEnd(link);
                // getSpans(off, off) also returns spans that only start or end at off, so the
                // offset is checked against the span bounds inclusively. The lifted y must also
                // lie within the view's measured height; otherwise the selection is removed and no
                // click fires.
                if (!(off >= linkStart && off <= linkEnd && (y >= 0 && y <= widget.getMeasuredHeight()))) {
                    Selection.removeSelection(buffer);
                } else {
                    link.onClick(widget);
                }
                // true is returned whether or not the click fired, so LinkMovementMethod does not
                // also handle this up event.
                return true;
            } else {
                // With no link under the finger, the selection is cleared and the event falls
                // through to super.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
