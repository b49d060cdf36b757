package tortalor.it.tortalor.tooltip;

import android.content.res.Resources;

/**
 * Unit helpers for tooltips.
 */
public class TooltipUtils {

    /**
     * Converts density-independent pixels to screen pixels with the display's density.
     */
    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
