/*
 * Binds PhoneVerificationActivity's eight view fields from source by id, checking each one's type
 * except snackBar. Clicks on the back button view go to onClickBack through a debouncing listener.
 * unbind nulls those fields, removes the listener and may run only once; a second call throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.phone.activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class PhoneVerificationActivity_ViewBinding implements Unbinder {
  private PhoneVerificationActivity target;

  private View backButtonView;

  public PhoneVerificationActivity_ViewBinding(final PhoneVerificationActivity target, View source) {
    this.target = target;

    View view;
    // snackBar is bound as a plain View with no type check. The other fields use
    // findRequiredViewAsType, which throws if the view is missing or of a different class.
    target.snackBar = Utils.findRequiredView(source, R.id.al_snackbar_barlayout_login, "field 'snackBar'");
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.vlt_sub_title, "field 'subTitle'", MyTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_login_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.vlt_title, "field 'title'", MyTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_login_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarIllustration = Utils.findRequiredViewAsType(source, R.id.vlt_toolbar_illustration, "field 'toolbarIllustration'", AppCompatImageView.class);
    target.optionChat = Utils.findRequiredViewAsType(source, R.id.vlt_option_chat, "field 'optionChat'", ImageView.class);
    target.optionCall = Utils.findRequiredViewAsType(source, R.id.vlt_option_call, "field 'optionCall'", ImageView.class);
    // The back button has no field on the activity; backButtonView keeps it only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.vlt_back_button, "method 'onClickBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.snackBar = null;
    target.subTitle = null;
    target.toolbarTitle = null;
    target.title = null;
    target.toolbar = null;
    target.toolbarIllustration = null;
    target.optionChat = null;
    target.optionCall = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
