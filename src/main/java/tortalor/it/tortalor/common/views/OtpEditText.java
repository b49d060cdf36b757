/*
 * Edit text that keeps the cursor at the end of its content: whenever the selection changes, it is
 * set back to length(), so taps or drags cannot place the cursor or select a range inside the
 * text.
 */
package tortalor.it.tortalor.common.views;

import android.content.Context;
import android.util.AttributeSet;

import tortalor.it.tortalor.MyEditText;

public class OtpEditText extends MyEditText {
    public OtpEditText(Context context) {
        super(context);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        setSelection(length());
    }

}
