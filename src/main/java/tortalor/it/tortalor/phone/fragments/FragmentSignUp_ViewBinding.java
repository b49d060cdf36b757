/*
 * Connects FragmentSignUp to its inflated layout. The constructor looks up each view by id in
 * source, assigns it to the fragment's field, and installs listeners that forward to the
 * fragment's handler methods. It keeps each view that got a listener together with that listener,
 * so unbind can detach those same instances and then null both the fragment's view fields and its
 * own references. unbind works once: it clears target first, and a second call throws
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

public class FragmentSignUp_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private FragmentSignUp target;

  /**
   * Each watched view is stored next to its watcher so unbind can remove the exact TextWatcher
   * instance that was added.
   */
  private View emailView;
  private TextWatcher emailTextWatcher;

  private View passwordView;
  private TextWatcher passwordTextWatcher;

  private View shopNameView;
  private TextWatcher shopNameTextWatcher;

  private View phoneView;
  private TextWatcher phoneTextWatcher;

  private View usernameView;
  private TextWatcher usernameTextWatcher;

  /**
   * Click-only views, kept so unbind can clear their listeners.
   */
  private View signUpView;
  private View logInView;

  /**
   * Suppresses the lint warning about setting an OnTouchListener on the password field, which
   * forwards to FragmentSignUp.onTouch.
   */
  @SuppressLint("ClickableViewAccessibility")
  public FragmentSignUp_ViewBinding(final FragmentSignUp target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the description string, if the id is absent from source;
    // castView then checks that the view is a MyEditText.
    view = Utils.findRequiredView(source, R.id.f_su_email, "field 'email' and method 'onEmailChanged'");
    target.email = Utils.castView(view, R.id.f_su_email, "field 'email'", MyEditText.class);
    emailView = view;
    // Only onTextChanged forwards, passing the new text; the before and after callbacks do
    // nothing.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    // The password field gets both a text watcher and a touch listener; the fragment's onTouch
    // result decides whether the event is consumed.
    view = Utils.findRequiredView(source, R.id.f_su_password, "field 'password', method 'onPasswordChanged', and method 'onTouch'");
    target.password = Utils.castView(view, R.id.f_su_password, "field 'password'", MyEditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_su_shop_name, "field 'shopName' and method 'onShopNameChanged'");
    target.shopName = Utils.castView(view, R.id.f_su_shop_name, "field 'shopName'", MyEditText.class);
    shopNameView = view;
    shopNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onShopNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(shopNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.f_su_phn, "field 'phone' and method 'onPhoneChanged'");
    target.phone = Utils.castView(view, R.id.f_su_phn, "field 'phone'", MyEditText.class);
    phoneView = view;
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.f_su_user_name, "field 'username' and method 'onusernameChanged'");
    target.username = Utils.castView(view, R.id.f_su_user_name, "field 'username'", MyEditText.class);
    usernameView = view;
    usernameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onusernameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(usernameTextWatcher);
    // Error labels get no listeners, so only the fragment fields are set and nothing is kept for
    // unbind.
    target.emailError = Utils.findRequiredViewAsType(source, R.id.f_su_email_error, "field 'emailError'", MyTextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.f_su_password_error, "field 'passwordError'", MyTextView.class);
    target.usernameError = Utils.findRequiredViewAsType(source, R.id.f_su_user_name_error, "field 'usernameError'", MyTextView.class);
    target.phoneError = Utils.findRequiredViewAsType(source, R.id.f_su_phn_error, "field 'phoneError'", MyTextView.class);
    target.shopNameError = Utils.findRequiredViewAsType(source, R.id.f_su_shop_name_error, "field 'shopNameError'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.f_su_sign_up, "method 'onClick'");
    signUpView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap on sign up starts one
    // validation and request. Both buttons share FragmentSignUp.onClick, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_su_log_in, "method 'onClick'");
    logInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSignUp target = this.target;
    // Reading and clearing target first makes any second call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled first, so fragment code must not touch them once
    // unbound. The listeners are then removed by the instances stored in the constructor, so views
    // that outlive the binding no longer call into the released fragment.
    target.email = null;
    target.emailError = null;
    target.password = null;
    target.passwordError = null;
    target.phone = null;
    target.phoneError = null;
    target.username = null;
    target.usernameError = null;
    target.shopName = null;
    target.shopNameError = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    // The password field is the only view given a touch listener, so only it is cleared here.
    passwordView.setOnTouchListener(null);
    passwordView = null;
    ((TextView) shopNameView).removeTextChangedListener(shopNameTextWatcher);
    shopNameTextWatcher = null;
    shopNameView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    ((TextView) usernameView).removeTextChangedListener(usernameTextWatcher);
    usernameTextWatcher = null;
    usernameView = null;

    // Clearing the click listeners stops taps on either button from reaching
    // FragmentSignUp.onClick after release.
    signUpView.setOnClickListener(null);
    signUpView = null;
    logInView.setOnClickListener(null);
    logInView = null;
  }
}
