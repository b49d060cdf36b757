/*
 * Turns touches on a TextView into span clicks. A down over a ClickableSpan records it as the
 * pressed span, selects its text and posts longPressAction after the long-press timeout. An up
 * runs onClick only if that action has not fired and the finger is still over the same span.
 * Moving off the span or a cancel ends the press, and events after that fall through to
 * LinkMovementMethod. All press state lives in the one shared instance, so a down on any widget
 * drops the press before it.
 */
package tortalor.it.tortalor.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * One shared LinkMovementMethod that also knows long presses: a tap on a ClickableSpan calls its
 * onClick, and holding it for the long-press timeout calls ClickableLinkSpan.onLongClick instead.
 * Touches outside any span are handled as by LinkMovementMethod.
 */
public class LinkMovementHelper extends LinkMovementMethod {
    /**
     * Created on the first call to getMovementMethod and then shared by every TextView that uses
     * it.
     */
    private static LinkMovementHelper instance;

    private ClickableSpan pressedSpan;
    private TextView pressedWidget;
    /**
     * Set only by longPressAction and reset by each new press; ACTION_UP reads it to skip onClick
     * after a long press.
     */
    private boolean longPressed;

    private final Runnable longPressAction = new Runnable() {
        @Override
        public void run() {
            // A plain ClickableSpan has no long-press action, so the flag stays false for it and
            // the release still counts as a tap.
            if (pressedSpan instanceof ClickableLinkSpan) {
                longPressed = true;
                ((ClickableLinkSpan) pressedSpan).onLongClick(pressedWidget);
            }
        }
    };

    public static LinkMovementHelper getMovementMethod() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // Removes a long press still queued from an earlier touch so it can't fire for the old
            // span.
            cancelPress();
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                pressedSpan = span;
                pressedWidget = widget;
                longPressed = false;
                Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                widget.postDelayed(longPressAction, ViewConfiguration.getLongPressTimeout());
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (pressedSpan != null) {
                ClickableSpan span = pressedSpan;
                boolean wasLongPress = longPressed;
                cancelPress();
                Selection.removeSelection(buffer);
                // A tap counts only if the finger is lifted over the span it went down on.
                if (!wasLongPress && findSpan(widget, buffer, event) == span) {
                    span.onClick(widget);
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Once the finger leaves the span the press ends, so the up that follows is no tap
            // here and goes to LinkMovementMethod.
            if (pressedSpan != null && findSpan(widget, buffer, event) != pressedSpan) {
                cancelPress();
                Selection.removeSelection(buffer);
            }
            if (pressedSpan != null) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                cancelPress();
                Selection.removeSelection(buffer);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void cancelPress() {
        if (pressedWidget != null) {
            pressedWidget.removeCallbacks(longPressAction);
        }
        pressedSpan = null;
        pressedWidget = null;
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Maps the touch into layout coordinates, e.g. x 50 with 16 px left padding and no scroll
        // gives 34; the line at y and this x give a character offset, and the first span there
        // wins.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
