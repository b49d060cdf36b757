/*
 * Binds RegistrationActivity's view fields and its click handlers to the layout, then undoes both
 * on unbind. Clickable views are kept in the binder's own fields so unbind can detach their
 * listeners after the target is released. The back button serves as both a field and a click
 * target, while the call and chat options only carry listeners.
 */
package tortalor.it.tortalor.registration;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  /**
   * Kept only so unbind can clear the listeners set in the constructor; these fields are null
   * after unbind.
   */
  private View backButtonView;
  private View callOptionView;
  private View chatOptionView;

  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    target.snackBar = Utils.findRequiredView(source, R.id.snackbarBarLayoutLogin, "field 'snackBar'");
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.vlt_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.vlt_title, "field 'title'", MyTextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.vlt_sub_title, "field 'subTitle'", MyTextView.class);
    // Found as a plain View first so the same lookup feeds both the back field, through castView's
    // type check, and the listener.
    view = Utils.findRequiredView(source, R.id.vlt_back_button, "field 'back' and method 'onClickBack'");
    target.back = Utils.castView(view, R.id.vlt_back_button, "field 'back'", ImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, so a
    // quick double tap runs onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack();
      }
    });
    target.toolbarIllustration = Utils.findRequiredViewAsType(source, R.id.vlt_toolbar_illustration, "field 'toolbarIllustration'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vlt_option_call, "method 'onClick'");
    callOptionView = view;
    // Both option listeners pass the clicked view on, and RegistrationActivity.onClick tells them
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.vlt_option_chat, "method 'onClick'");
    chatOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.snackBar = null;
    target.toolbarTitle = null;
    target.title = null;
    target.subTitle = null;
    target.back = null;
    target.toolbarIllustration = null;

    // Listeners are removed so the views no longer reach the released activity through their
    // handlers. A second unbind has already thrown above, so these fields are non-null here.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    callOptionView.setOnClickListener(null);
    callOptionView = null;
    chatOptionView.setOnClickListener(null);
    chatOptionView = null;
  }
}
