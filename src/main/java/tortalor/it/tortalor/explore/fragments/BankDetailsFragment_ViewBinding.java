/*
 * Connects a BankDetailsFragment to its inflated layout. The constructor looks up each view by id
 * and stores it in the fragment's fields. It also attaches text watchers to the IFSC,
 * account-holder-name and account-number inputs, and these forward edits to fragment methods.
 * unbind reverses this: it clears the fragment's view fields and detaches the three watchers, and
 * it may be called only once per instance. The views and watchers are kept in private fields here
 * so that unbind can remove exactly the listeners that were added.
 */
package tortalor.it.tortalor.explore.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class BankDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private BankDetailsFragment target;

  /**
   * The IFSC input view and the watcher attached to it are both held, so unbind can detach that
   * same watcher instance.
   */
  private View ifscView;

  private TextWatcher ifscTextWatcher;

  /**
   * The holder-name view and its watcher are kept for unbind, like the IFSC pair.
   */
  private View holderNameView;

  private TextWatcher holderNameTextWatcher;

  /**
   * The account-number view and its watcher are kept for unbind as well.
   */
  private View accNumberView;

  private TextWatcher accNumberTextWatcher;

  public BankDetailsFragment_ViewBinding(final BankDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id. The description names the
    // field and both methods, so the error shows everything that needed the view. The raw view is
    // then reused for the cast and for the listener.
    view = Utils.findRequiredView(source, R.id.f_bd_ifsc, "field 'ifscCode', method 'onIfscCodeTextChanged', and method 'disableSpacesInIfsc'");
    target.ifscCode = Utils.castView(view, R.id.f_bd_ifsc, "field 'ifscCode'", MyEditText.class);
    ifscView = view;
    // On each edit this watcher calls two fragment methods in a fixed order. onIfscCodeTextChanged
    // runs while the text is changing, and disableSpacesInIfsc runs after the change has been
    // applied.
    ifscTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.disableSpacesInIfsc(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the CharSequence to Editable and throws if it is another type. An
        // EditText normally supplies an Editable here.
        target.onIfscCodeTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onIfscCodeTextChanged", 0, Editable.class));
      }
    };
    ((TextView) view).addTextChangedListener(ifscTextWatcher);
    // The remaining fields need no listeners, so each is looked up and cast in one step. A missing
    // id, or a view of another class, throws here.
    target.bankName = Utils.findRequiredViewAsType(source, R.id.f_bd_bank_name, "field 'bankName'", MyEditText.class);
    target.ifscValidationMsg = Utils.findRequiredViewAsType(source, R.id.f_bd_ifsc_validation_msg, "field 'ifscValidationMsg'", MyTextView.class);
    target.tryImageUploadAgain = Utils.findRequiredViewAsType(source, R.id.f_bd_try_image_upload_again, "field 'tryImageUploadAgain'", MyTextView.class);
    target.bankAccType = Utils.findRequiredViewAsType(source, R.id.f_bd_bank_acc_type, "field 'bankAccType'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.f_bd_holder_name, "field 'accHolderName' and method 'onTextChangedName'");
    target.accHolderName = Utils.castView(view, R.id.f_bd_holder_name, "field 'accHolderName'", MyEditText.class);
    holderNameView = view;
    // The holder-name and account-number watchers react only in afterTextChanged, so the fragment
    // receives the Editable after the change is applied.
    holderNameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChangedName(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(holderNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.f_bd_acc_num, "field 'accNumber' and method 'onTextChangedAccNumber'");
    target.accNumber = Utils.castView(view, R.id.f_bd_acc_num, "field 'accNumber'", MyEditText.class);
    accNumberView = view;
    accNumberTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChangedAccNumber(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(accNumberTextWatcher);
    target.chequeImage = Utils.findRequiredViewAsType(source, R.id.f_bd_cheque_img, "field 'chequeImage'", SimpleDraweeView.class);
    target.chequeImageContainer = Utils.findRequiredViewAsType(source, R.id.f_bd_cheque_img_container, "field 'chequeImageContainer'", RelativeLayout.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.f_bd_camera, "field 'cameraIcon'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.f_bd_upload_progress, "field 'progressBar'", SmoothProgressBar.class);
    target.uploadChequeButton = Utils.findRequiredViewAsType(source, R.id.f_bd_upload_cheque, "field 'uploadChequeButton'", FrameLayout.class);
    target.ifscError = Utils.findRequiredViewAsType(source, R.id.f_bd_ifsc_error, "field 'ifscError'", MyTextView.class);
    target.accNumberError = Utils.findRequiredViewAsType(source, R.id.f_bd_acc_num_error, "field 'accNumberError'", MyTextView.class);
    target.accTypeError = Utils.findRequiredViewAsType(source, R.id.f_bd_acc_type_error, "field 'accTypeError'", MyTextView.class);
    target.holderNameError = Utils.findRequiredViewAsType(source, R.id.f_bd_holder_name_error, "field 'holderNameError'", MyTextView.class);
    target.uploadChequeError = Utils.findRequiredViewAsType(source, R.id.f_bd_cheque_upload_error, "field 'uploadChequeError'", MyTextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.f_bd_next, "field 'mNextBtn'", LinearLayout.class);
    target.mSaveBtn = Utils.findRequiredViewAsType(source, R.id.f_bd_save_btn, "field 'mSaveBtn'", MyTextView.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_bd_bottomsheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.f_bd_scrollview, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after this.target has already been set
    // to null.
    BankDetailsFragment target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops the fragment from holding views of a discarded layout.
    // Any later use of them in the fragment fails with a null access.
    target.ifscCode = null;
    target.bankName = null;
    target.ifscValidationMsg = null;
    target.tryImageUploadAgain = null;
    target.bankAccType = null;
    target.accHolderName = null;
    target.accNumber = null;
    target.chequeImage = null;
    target.chequeImageContainer = null;
    target.cameraIcon = null;
    target.progressBar = null;
    target.uploadChequeButton = null;
    target.ifscError = null;
    target.accNumberError = null;
    target.accTypeError = null;
    target.holderNameError = null;
    target.uploadChequeError = null;
    target.mNextBtn = null;
    target.mSaveBtn = null;
    target.bottomSheetLayout = null;
    target.scrollView = null;

    ((TextView) ifscView).removeTextChangedListener(ifscTextWatcher);
    // The watchers are removed from their views before these references are dropped, so later
    // edits no longer reach the fragment.
    ifscTextWatcher = null;
    ifscView = null;
    ((TextView) holderNameView).removeTextChangedListener(holderNameTextWatcher);
    holderNameTextWatcher = null;
    holderNameView = null;
    ((TextView) accNumberView).removeTextChangedListener(accNumberTextWatcher);
    accNumberTextWatcher = null;
    accNumberView = null;
  }
}
