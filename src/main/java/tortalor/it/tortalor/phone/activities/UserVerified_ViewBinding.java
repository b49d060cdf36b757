/*
 * Connects a UserVerified screen to its inflated views. The constructor looks up each required
 * view by id and assigns it to the screen's fields, then wires the continue button to the screen's
 * onClick. unbind undoes this by clearing the fields and the click listener. unbind may run only
 * once: a second call finds no target and throws.
 */
package tortalor.it.tortalor.phone.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class UserVerified_ViewBinding implements Unbinder {
  private UserVerified target;

  /**
   * Kept only so unbind can remove the click listener that the constructor set.
   */
  private View continueButton;

  public UserVerified_ViewBinding(final UserVerified target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_ve_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.vlt_title, "field 'title'", MyTextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.vlt_sub_title, "field 'subTitle'", MyTextView.class);
    target.toolbarIllustration = Utils.findRequiredViewAsType(source, R.id.vlt_toolbar_illustration, "field 'toolbarIllustration'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_ve_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.a_u_ver_continue, "method 'onClick'");
    this.continueButton = view;
    // The debouncing listener filters out rapid repeat taps before passing the view on to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UserVerified target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used up, so a second unbind throws instead of
    // running again.
    this.target = null;

    target.toolbarTitle = null;
    target.title = null;
    target.subTitle = null;
    target.toolbarIllustration = null;
    target.toolbar = null;

    continueButton.setOnClickListener(null);
    continueButton = null;
  }
}
