/*
 * Binds the email-login fragment's views and handlers when constructed, and undoes all of it in
 * unbind. The constructor looks up each required view in source and assigns the target's view
 * fields. It then wires text watchers, a touch listener and debounced click listeners, each of
 * which calls back into the target. The View and TextWatcher fields keep exactly what unbind needs
 * to detach those listeners. unbind may run only once after construction; a second call throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.phone.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FragmentEmailLogin_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private FragmentEmailLogin target;

  private View emailPhoneView;
  /**
   * The watcher instance is kept because removeTextChangedListener matches by instance, so only
   * this same object can be detached later.
   */
  private TextWatcher emailPhoneTextWatcher;

  private View passwordView;
  private TextWatcher passwordTextWatcher;

  private View loginView;

  private View signUpView;

  private View forgotPasswordView;

  /**
   * The lint suppression covers the password field's touch listener, which hands each event to the
   * target without calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public FragmentEmailLogin_ViewBinding(final FragmentEmailLogin target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description in its message if the id is missing from the
    // inflated layout, so the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.fl_email_phn, "field 'emailPhone' and method 'onEmailPhnChanged'");
    target.emailPhone = Utils.castView(view, R.id.fl_email_phn, "field 'emailPhone'", MyEditText.class);
    this.emailPhoneView = view;
    this.emailPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Only onTextChanged forwards; the before and after callbacks are empty, so the target
        // hears once per edit.
        target.onEmailPhnChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) view).addTextChangedListener(emailPhoneTextWatcher);
    // The password field gets both a text watcher and a touch listener, and unbind must clear
    // both.
    view = Utils.findRequiredView(source, R.id.fl_password, "field 'password', method 'onPasswordChanged', and method 'onTouch'");
    target.password = Utils.castView(view, R.id.fl_password, "field 'password'", MyEditText.class);
    this.passwordView = view;
    this.passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        target.onPasswordChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // The target's return value decides whether the touch is consumed; true stops the field's
        // own touch handling for that event.
        return target.onTouch(v, event);
      }
    });
    target.emailPhnError = Utils.findRequiredViewAsType(source, R.id.fl_email_or_phn_error, "field 'emailPhnError'", MyTextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.fl_password_error, "field 'passwordError'", MyTextView.class);
    target.loginWithOtp = Utils.findRequiredViewAsType(source, R.id.fl_login_with_otp, "field 'loginWithOtp'", MyTextView.class);
    // The login, sign-up and forgot-password views all call the same onClickLogin with the clicked
    // view v. Only their listeners are stored here; the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.fl_login, "method 'onClickLogin'");
    this.loginView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap leads to one onClickLogin
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClickLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_sign_up, "method 'onClickLogin'");
    this.signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClickLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_forgot_passwrod, "method 'onClickLogin'");
    this.forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClickLogin(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so this.target can be nulled first while the lines below still clear the
    // fragment's fields.
    FragmentEmailLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailPhone = null;
    target.password = null;
    target.emailPhnError = null;
    target.passwordError = null;
    target.loginWithOtp = null;
    ((TextView) this.emailPhoneView).removeTextChangedListener(this.emailPhoneTextWatcher);
    this.emailPhoneTextWatcher = null;
    this.emailPhoneView = null;
    ((TextView) this.passwordView).removeTextChangedListener(this.passwordTextWatcher);
    this.passwordTextWatcher = null;
    this.passwordView.setOnTouchListener(null);
    this.passwordView = null;
    this.loginView.setOnClickListener(null);
    this.loginView = null;
    this.signUpView.setOnClickListener(null);
    this.signUpView = null;
    this.forgotPasswordView.setOnClickListener(null);
    this.forgotPasswordView = null;
  }
}
