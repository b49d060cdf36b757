/*
 * Plain FrameLayout with no added behavior; its three constructors forward to the matching
 * FrameLayout ones so it can be built in code or inflated from XML.
 */
package tortalor.it.tortalor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FooterBarLayout extends FrameLayout {
    public FooterBarLayout(Context context) {
        super(context);
    }

    public FooterBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
