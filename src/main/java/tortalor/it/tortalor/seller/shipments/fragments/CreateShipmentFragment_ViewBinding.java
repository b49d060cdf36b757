/*
 * Binds each annotated field of CreateShipmentFragment to its view in the inflated layout and
 * clears those fields on unbind. The constructor looks up every id under source and fails if a
 * view is missing or has the wrong type, so the layout must contain all eighteen views. unbind
 * nulls every field and may run only once per binding.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CreateShipmentFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private CreateShipmentFragment target;

  public CreateShipmentFragment_ViewBinding(CreateShipmentFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or of another
    // type.
    target.mDeliverManuallyCheckbox = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_deliver_manual_checkbox, "field 'mDeliverManuallyCheckbox'", CheckBox.class);
    target.mPickPincode = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_pincode_pick, "field 'mPickPincode'", MyEditText.class);
    target.mPickArea = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_pincode_pick_area, "field 'mPickArea'", MyTextView.class);
    target.mDropPincode = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_pincode_drop, "field 'mDropPincode'", MyEditText.class);
    target.mDropArea = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_pincode_drop_area, "field 'mDropArea'", MyTextView.class);
    target.mWeight = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_weight, "field 'mWeight'", MyEditText.class);
    target.mLength = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_length, "field 'mLength'", MyEditText.class);
    target.mBreadth = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_breadth, "field 'mBreadth'", MyEditText.class);
    target.mHeight = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_height, "field 'mHeight'", MyEditText.class);
    target.mVolumetricWeight = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_volumetric_weight, "field 'mVolumetricWeight'", MyTextView.class);
    target.mCodLayout = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_payment_cod, "field 'mCodLayout'", LinearLayout.class);
    target.mCodImg = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_payment_cod_img, "field 'mCodImg'", AppCompatImageView.class);
    target.mCodText = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_payment_cod_text, "field 'mCodText'", MyTextView.class);
    target.mPrepaidLayout = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_payment_prepaid, "field 'mPrepaidLayout'", LinearLayout.class);
    target.mPrepaidImg = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_payment_prepaid_img, "field 'mPrepaidImg'", AppCompatImageView.class);
    target.mPrepaidText = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_payment_prepaid_text, "field 'mPrepaidText'", MyTextView.class);
    target.mOrderVal = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_order_val, "field 'mOrderVal'", MyEditText.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.f_cr_sh_root, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CreateShipmentFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is nulled, so fragment code that touches these views after unbind finds
    // null.
    target.mDeliverManuallyCheckbox = null;
    target.mPickPincode = null;
    target.mPickArea = null;
    target.mDropPincode = null;
    target.mDropArea = null;
    target.mWeight = null;
    target.mLength = null;
    target.mBreadth = null;
    target.mHeight = null;
    target.mVolumetricWeight = null;
    target.mCodLayout = null;
    target.mCodImg = null;
    target.mCodText = null;
    target.mPrepaidLayout = null;
    target.mPrepaidImg = null;
    target.mPrepaidText = null;
    target.mOrderVal = null;
    target.mRootLayout = null;
  }
}
