/*
 * Attaches click listeners to the two support buttons of SellerVerificationFragment, and both
 * forward to its onClick. unbind removes them again and may run only once.
 */
package tortalor.it.tortalor.explore.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class SellerVerificationFragment_ViewBinding implements Unbinder {
  private SellerVerificationFragment target;

  private View dropMessageView;

  private View giveCallView;

  public SellerVerificationFragment_ViewBinding(final SellerVerificationFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.f_sv_drop_msg, "method 'onClick'");
    dropMessageView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the current one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_sv_give_call, "method 'onClick'");
    giveCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the buttons from calling into a fragment that is no longer
    // bound.
    dropMessageView.setOnClickListener(null);
    dropMessageView = null;
    giveCallView.setOnClickListener(null);
    giveCallView = null;
  }
}
