/*
 * Turns touches on a text view into span clicks: getInstance hands out one shared instance, and
 * onTouchEvent maps each down or up to a character offset in the view's Layout and looks for a
 * ClickableSpan there. A down on a span selects its text as the highlight, and the matching up
 * fires it. A touch away from every span clears that selection and returns false, so the view's
 * own touch handling runs.
 */
package com.zallator.dianshi.view;

import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Fires the ClickableSpan under a tap, and only it. A tap beside the spans is the text view's own
 * click, or, when the text view has no click listener, its parent's.
 */
public class LinkMovementMethod extends android.text.method.LinkMovementMethod {
    private static LinkMovementMethod sInstance;

    /**
     * Makes the instance on the first call; later calls return that same object.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Touch points are in view coordinates; taking off the padding and adding the scroll puts
        // them in the layout's coordinates.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        ClickableSpan[] links = new ClickableSpan[0];
        // Without this bound, a tap in the blank space past a line's end would map to the line's
        // last character and fire a span ending there; e.g. a line ending at x = 200 and a tap at
        // x = 300 finds no span.
        if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
            int offset = layout.getOffsetForHorizontal(line, x);
            links = buffer.getSpans(offset, offset, ClickableSpan.class);
        }
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            ViewParent parent = widget.getParent();
            // Only on the up, and only when the view has no click listener of its own, so one tap
            // never clicks both views.
            if (action == MotionEvent.ACTION_UP && !widget.hasOnClickListeners() && parent instanceof View) {
                ((View) parent).performClick();
            }
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The view's own click, already posted by now, is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                widget.cancelPendingInputEvents();
            }
            links[0].onClick(widget);
        } else {
            // The down only highlights the span; the up fires whatever span lies under the finger
            // at that moment.
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        // Returning true claims both the down and the up for the span.
        return true;
    }
}
