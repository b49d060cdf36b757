/*
 * Connects FragmentResetPasswordOtpVerification to its layout. It looks up each required view by
 * id, assigns the fragment's fields, and routes the resend, verify and edit-number clicks to the
 * fragment's onClick. unbind reverses this exactly once, clearing the fields and the three click
 * listeners.
 */
package tortalor.it.tortalor.phone.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.views.OtpEditText;

public class FragmentResetPasswordOtpVerification_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call finds null and throws.
   */
  private FragmentResetPasswordOtpVerification target;

  private View resendBtnView;
  private View verifyBtnView;
  private View editNumberView;

  public FragmentResetPasswordOtpVerification_ViewBinding(final FragmentResetPasswordOtpVerification target,
      View source) {
    this.target = target;

    View view;
    target.resendTxt = Utils.findRequiredViewAsType(source, R.id.frpov_resend_otp_txt, "field 'resendTxt'", MyTextView.class);
    // findRequiredView throws if the id is missing from the layout, using this text in its
    // message.
    view = Utils.findRequiredView(source, R.id.frpov_resend_otp_btn, "field 'resendBtn' and method 'onClick'");
    target.resendBtn = Utils.castView(view, R.id.frpov_resend_otp_btn, "field 'resendBtn'", MyTextView.class);
    resendBtnView = view;
    // The debouncing listener ignores further clicks until the click it is handling has finished
    // its frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frpov_btn_verify, "field 'verifyBtn' and method 'onClick'");
    target.verifyBtn = Utils.castView(view, R.id.frpov_btn_verify, "field 'verifyBtn'", MyTextView.class);
    verifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.autoFetchText = Utils.findRequiredViewAsType(source, R.id.frpov_label_please_wait, "field 'autoFetchText'", MyTextView.class);
    // The edit-number view has no field on the fragment; it is kept here only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.frpov_btn_edit_number, "method 'onClick'");
    editNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Listed one to six; the fragment relies on this order for the OTP string and for focus moves.
    target.digits = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.frpov_otp_digit_one, "field 'digits'", OtpEditText.class),
        Utils.findRequiredViewAsType(source, R.id.frpov_otp_digit_two, "field 'digits'", OtpEditText.class),
        Utils.findRequiredViewAsType(source, R.id.frpov_otp_digit_three, "field 'digits'", OtpEditText.class),
        Utils.findRequiredViewAsType(source, R.id.frpov_otp_digit_four, "field 'digits'", OtpEditText.class),
        Utils.findRequiredViewAsType(source, R.id.frpov_otp_digit_five, "field 'digits'", OtpEditText.class),
        Utils.findRequiredViewAsType(source, R.id.frpov_otp_digit_six, "field 'digits'", OtpEditText.class));
  }

  @Override
  public void unbind() {
    FragmentResetPasswordOtpVerification target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resendTxt = null;
    target.resendBtn = null;
    target.verifyBtn = null;
    target.autoFetchText = null;
    target.digits = null;

    // The listeners are removed through the saved views because the fragment's button fields were
    // set to null above.
    resendBtnView.setOnClickListener(null);
    resendBtnView = null;
    verifyBtnView.setOnClickListener(null);
    verifyBtnView = null;
    editNumberView.setOnClickListener(null);
    editNumberView = null;
  }
}
