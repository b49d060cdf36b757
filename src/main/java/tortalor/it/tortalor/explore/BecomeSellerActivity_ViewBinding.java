/*
 * Fills BecomeSellerActivity's toolbar, step circles, labels, progress lines and fragment
 * container from the inflated view. It also sends taps on the no-connection and error layouts to
 * the activity's onClick. unbind nulls those fields and removes the click listeners it added.
 */
package tortalor.it.tortalor.explore;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class BecomeSellerActivity_ViewBinding implements Unbinder {
  private BecomeSellerActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View noInternetView;

  private View errorLayoutView;

  public BecomeSellerActivity_ViewBinding(final BecomeSellerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another type, and the message
    // names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.abs_toolbar, "field 'toolbar'", Toolbar.class);
    target.circularIndicatorOne = Utils.findRequiredViewAsType(source, R.id.abs_indicator_one, "field 'circularIndicatorOne'", MyTextView.class);
    target.circularIndicatorTwo = Utils.findRequiredViewAsType(source, R.id.abs_indicator_two, "field 'circularIndicatorTwo'", MyTextView.class);
    target.circularIndicatorThree = Utils.findRequiredViewAsType(source, R.id.abs_indicator_three, "field 'circularIndicatorThree'", MyTextView.class);
    // The progress lines are plain Views, so they need no type check.
    target.progressLine1to2 = Utils.findRequiredView(source, R.id.abs_progress_1_to_2, "field 'progressLine1to2'");
    target.progressLine2to3 = Utils.findRequiredView(source, R.id.abs_progress_2_to_3, "field 'progressLine2to3'");
    target.stepOne = Utils.findRequiredViewAsType(source, R.id.abs_step_one, "field 'stepOne'", MyTextView.class);
    target.stepTwo = Utils.findRequiredViewAsType(source, R.id.abs_step_two, "field 'stepTwo'", MyTextView.class);
    target.stepThree = Utils.findRequiredViewAsType(source, R.id.abs_step_three, "field 'stepThree'", MyTextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.abs_fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    // The description names both the field and the onClick method, so a missing view points at
    // both uses.
    view = Utils.findRequiredView(source, R.id.abs_no_internet, "field 'noConnection' and method 'onClick'");
    // castView checks that the view found is a LinearLayout before it is stored in the field.
    target.noConnection = Utils.castView(view, R.id.abs_no_internet, "field 'noConnection'", LinearLayout.class);
    noInternetView = view;
    // ButterKnife's DebouncingOnClickListener ignores further taps on any debouncing listener
    // until the main thread's next posted frame, so a quick double tap triggers only one
    // submitApplication.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One handler serves both views, and the activity tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.abs_error, "field 'errorView' and method 'onClick'");
    target.errorView = Utils.castView(view, R.id.abs_error, "field 'errorView'", LinearLayout.class);
    errorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BecomeSellerActivity target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.circularIndicatorOne = null;
    target.circularIndicatorTwo = null;
    target.circularIndicatorThree = null;
    target.progressLine1to2 = null;
    target.progressLine2to3 = null;
    target.stepOne = null;
    target.stepTwo = null;
    target.stepThree = null;
    target.fragmentContainer = null;
    target.noConnection = null;
    target.errorView = null;

    // The listeners capture the activity, so they are removed before the view references are
    // dropped.
    noInternetView.setOnClickListener(null);
    noInternetView = null;
    errorLayoutView.setOnClickListener(null);
    errorLayoutView = null;
  }
}
