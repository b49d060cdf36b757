// Stand-in for io.codetail.animation.ViewAnimationUtils (codetail CircularReveal, not served here):
// a working replacement that hands the reveal on to the framework's
// android.view.ViewAnimationUtils.createCircularReveal.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
