/*
 * Fragment base that suppresses transition animations while AppUtils reports busy, by returning an
 * empty Animation of zero duration. Otherwise the default Fragment animation handling applies.
 */
package tortalor.it.tortalor.common.base;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;

import tortalor.it.tortalor.utils.AppUtils;

public class TransitionFragment extends Fragment {

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (AppUtils.getInstance().isBusy()) {
            Animation nextInAnimation = new Animation() {
            };

            nextInAnimation.setDuration(0);

            return nextInAnimation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
