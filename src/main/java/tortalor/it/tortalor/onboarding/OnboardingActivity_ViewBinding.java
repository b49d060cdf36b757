/*
 * Assigns OnboardingActivity's pager and two text-button fields from the source view, passing each
 * field's layout id, field name and expected type, so the fields are set as soon as this binding
 * is constructed.
 */
package tortalor.it.tortalor.onboarding;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class OnboardingActivity_ViewBinding implements Unbinder {
  private OnboardingActivity target;

  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.a_onb_vp, "field 'mViewPager'", ViewPager.class);
    target.mSkipBtn = Utils.findRequiredViewAsType(source, R.id.a_onb_skip, "field 'mSkipBtn'", MyTextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.a_onb_next, "field 'mNextBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSkipBtn = null;
    target.mNextBtn = null;
  }
}
