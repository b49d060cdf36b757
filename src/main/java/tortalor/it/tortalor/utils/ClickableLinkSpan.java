package tortalor.it.tortalor.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A ClickableSpan that also takes long presses. LinkMovementHelper calls onClick for a tap and
 * onLongClick for a long press on the span; a long press does nothing unless overridden.
 */
public abstract class ClickableLinkSpan extends ClickableSpan {

    public void onLongClick(View widget) {
    }
}
