/*
 * Binds WaitVerificationFragment's fields to views in a given layout and routes the resend, verify
 * and edit-number clicks to its onClick through debouncing listeners. The constructor looks up
 * each required view and fails if one is missing. unbind nulls those fields and detaches the
 * listeners, and it may run only once per binding.
 */
package tortalor.it.tortalor.phone.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.OtpEditText;

/**
 * Holds the target and the three clickable views so unbind can later remove their listeners.
 */
public class WaitVerificationFragment_ViewBinding implements Unbinder {
  private WaitVerificationFragment target;

  private View viewVerifyBtn;
  private View viewResendBtn;
  private View viewEditNumber;

  /**
   * Each findRequiredView call throws IllegalStateException, naming the field or method, if the id
   * is missing from source. DebouncingOnClickListener drops a click that comes right after
   * another, so a double tap does not send two requests.
   */
  public WaitVerificationFragment_ViewBinding(final WaitVerificationFragment target, View source) {
    this.target = target;

    View view;
    target.resendTxt = Utils.findRequiredViewAsType(source, R.id.fep_resend_otp_txt, "field 'resendTxt'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.fep_resend_otp_btn, "field 'resendBtn' and method 'onClick'");
    target.resendBtn = Utils.castView(view, R.id.fep_resend_otp_btn, "field 'resendBtn'", MyTextView.class);
    viewResendBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fep_btn_verify, "field 'verifyBtn' and method 'onClick'");
    target.verifyBtn = Utils.castView(view, R.id.fep_btn_verify, "field 'verifyBtn'", MyTextView.class);
    viewVerifyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.autoFetchText = Utils.findRequiredViewAsType(source, R.id.fw_label_please_wait, "field 'autoFetchText'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.fw_btn_edit_number, "method 'onClick'");
    viewEditNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The ids go into the list in digit order one to six, which the fragment relies on when it
    // joins or fills the code.
    target.digits = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.fw_otp_digit_one, "field 'digits'", OtpEditText.class), 
        Utils.findRequiredViewAsType(source, R.id.fw_otp_digit_two, "field 'digits'", OtpEditText.class), 
        Utils.findRequiredViewAsType(source, R.id.fw_otp_digit_three, "field 'digits'", OtpEditText.class), 
        Utils.findRequiredViewAsType(source, R.id.fw_otp_digit_four, "field 'digits'", OtpEditText.class), 
        Utils.findRequiredViewAsType(source, R.id.fw_otp_digit_five, "field 'digits'", OtpEditText.class), 
        Utils.findRequiredViewAsType(source, R.id.fw_otp_digit_six, "field 'digits'", OtpEditText.class));
  }

  /**
   * A second call throws because target was nulled on the first. Clearing the listeners drops the
   * views' references to the fragment.
   */
  @Override
  public void unbind() {
    WaitVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resendTxt = null;
    target.resendBtn = null;
    target.verifyBtn = null;
    target.autoFetchText = null;
    target.digits = null;

    viewResendBtn.setOnClickListener(null);
    viewResendBtn = null;
    viewVerifyBtn.setOnClickListener(null);
    viewVerifyBtn = null;
    viewEditNumber.setOnClickListener(null);
    viewEditNumber = null;
  }
}
