package tortalor.it.tortalor;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller that always takes the same time, set into a ViewPager so auto-slides move smoothly
 * whatever the distance.
 */
public class FixedDurationScroller extends Scroller {
    private static final int DURATION_MS = 1000;

    public FixedDurationScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}
