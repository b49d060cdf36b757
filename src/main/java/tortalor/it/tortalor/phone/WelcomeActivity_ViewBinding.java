/*
 * Wires WelcomeActivity's coordinator layout and policy text by id, and routes clicks on the
 * email, Truecaller and create-account views to its onClick. The three clickable views are kept so
 * unbind can remove their listeners and clear the activity's fields. A missing id or wrong view
 * type makes the constructor throw.
 */
package tortalor.it.tortalor.phone;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  /**
   * The clickable views are stored here because unbind must detach their listeners after the
   * activity's fields are cleared.
   */
  private View emailView;

  private View truecallerView;

  private View createAccountView;

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.al_root, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.policyText = Utils.findRequiredViewAsType(source, R.id.a_wel_policy_text, "field 'policyText'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.al_email, "method 'onClick'");
    emailView = view;
    // DebouncingOnClickListener forwards a click to doClick only when no other click was handled
    // moments before, so rapid taps do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.al_truecaller, "method 'onClick'");
    truecallerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.al_create_account, "method 'onClick'");
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so calling unbind a second time throws instead of detaching the
    // listeners again.
    this.target = null;

    target.coordinatorLayout = null;
    target.policyText = null;

    // Setting each listener to null drops the anonymous listener, which holds a reference to the
    // activity.
    emailView.setOnClickListener(null);
    emailView = null;
    truecallerView.setOnClickListener(null);
    truecallerView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
  }
}
