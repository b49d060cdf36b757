/*
 * Connects FragmentResetPassword to its layout. Both password fields get text watchers that call
 * the fragment's change handlers, clicks on the confirm view go to onClick, and the two error
 * labels are assigned. The watchers are kept in fields so that unbind, which may run only once,
 * can remove exactly the instances that were added.
 */
package tortalor.it.tortalor.phone.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FragmentResetPassword_ViewBinding implements Unbinder {
  private FragmentResetPassword target;

  private View reEnterPasswordView;
  /**
   * Kept so that removeTextChangedListener receives the same instance that was added.
   */
  private TextWatcher reEnterPasswordTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View confirmView;

  public FragmentResetPassword_ViewBinding(final FragmentResetPassword target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.frp_re_enter_password, "field 'reEnterPassword' and method 'onTextChangedReEnterPassword'");
    target.reEnterPassword = Utils.castView(view, R.id.frp_re_enter_password, "field 'reEnterPassword'", MyEditText.class);
    reEnterPasswordView = view;
    reEnterPasswordTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedReEnterPassword();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(reEnterPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.frp_password, "field 'password' and method 'onTextChangedPassword'");
    target.password = Utils.castView(view, R.id.frp_password, "field 'password'", MyEditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedPassword();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.frp_confirm, "field 'confirm' and method 'onClick'");
    target.confirm = Utils.castView(view, R.id.frp_confirm, "field 'confirm'", MyTextView.class);
    confirmView = view;
    // Clicks pass through the debouncing listener before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The error labels have no listeners, so unbind only sets them to null.
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.frp_new_password_error, "field 'passwordError'", MyTextView.class);
    target.reEnterPasswordError = Utils.findRequiredViewAsType(source, R.id.frp_re_enter_password_error, "field 'reEnterPasswordError'", MyTextView.class);
  }

  @Override
  public void unbind() {
    FragmentResetPassword target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null first; the watchers and the click listener are then removed
    // through the saved views.
    target.reEnterPassword = null;
    target.password = null;
    target.confirm = null;
    target.passwordError = null;
    target.reEnterPasswordError = null;

    ((TextView) reEnterPasswordView).removeTextChangedListener(reEnterPasswordTextWatcher);
    reEnterPasswordTextWatcher = null;
    reEnterPasswordView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
