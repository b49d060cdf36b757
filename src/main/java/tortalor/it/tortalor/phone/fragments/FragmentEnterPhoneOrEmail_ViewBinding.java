/*
 * Binds the email-or-phone fragment's input, error label and submit button, and detaches them in
 * unbind. The input's text watcher forwards each change to onTextChanged, and the submit button's
 * debounced listener calls onClick. The stored view and watcher are what unbind uses to remove
 * those listeners. unbind may run only once.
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

public class FragmentEnterPhoneOrEmail_ViewBinding implements Unbinder {
  private FragmentEnterPhoneOrEmail target;

  private View emailPhoneView;
  private TextWatcher emailPhoneTextWatcher;

  private View submitView;

  public FragmentEnterPhoneOrEmail_ViewBinding(final FragmentEnterPhoneOrEmail target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.fepe_email_phn, "field 'emailPhone' and method 'onTextChanged'");
    target.emailPhone = Utils.castView(view, R.id.fepe_email_phn, "field 'emailPhone'", MyEditText.class);
    this.emailPhoneView = view;
    this.emailPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // No text is passed; the target only needs to know that an edit happened.
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) view).addTextChangedListener(emailPhoneTextWatcher);
    // The error label is bound as a field only and gets no listener, so unbind just nulls it.
    target.emailPhnError = Utils.findRequiredViewAsType(source, R.id.fepe_email_or_phn_error, "field 'emailPhnError'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.fepe_submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.fepe_submit, "field 'submit'", MyTextView.class);
    this.submitView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap leads to one validation pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentEnterPhoneOrEmail target = this.target;
    // A second unbind throws; the local copy lets the fields be cleared after this.target is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailPhone = null;
    target.emailPhnError = null;
    target.submit = null;
    ((TextView) this.emailPhoneView).removeTextChangedListener(this.emailPhoneTextWatcher);
    this.emailPhoneTextWatcher = null;
    this.emailPhoneView = null;
    this.submitView.setOnClickListener(null);
    this.submitView = null;
  }
}
