/*
 * Connects AddressFragment's annotated view fields to the views of the inflated layout, and later
 * clears them. The constructor looks up each id in source and assigns it, throwing if a view is
 * missing or has another type. unbind drops every view reference and the target, so a second call
 * throws.
 */
package tortalor.it.tortalor.order.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class AddressFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings have already been cleared.
   */
  private AddressFragment target;

  /**
   * Runs through ButterKnife.bind(this, view). Every id must exist in the inflated layout with the
   * stated type, and the quoted string names the field in the error raised when it doesn't.
   */
  public AddressFragment_ViewBinding(AddressFragment target, View source) {
    this.target = target;

    target.shopName = Utils.findRequiredViewAsType(source, R.id.f_addr_shop_name, "field 'shopName'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.f_addr_name, "field 'name'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.f_addr_mobile, "field 'mobile'", EditText.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.f_addr_pin, "field 'pinCode'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.f_addr_address, "field 'address'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.f_addr_city, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.f_addr_state, "field 'state'", EditText.class);
    target.landmark = Utils.findRequiredViewAsType(source, R.id.f_addr_landmark, "field 'landmark'", EditText.class);
    target.shopNameError = Utils.findRequiredViewAsType(source, R.id.f_addr_shop_name_error, "field 'shopNameError'", MyTextView.class);
    target.nameError = Utils.findRequiredViewAsType(source, R.id.f_addr_name_error, "field 'nameError'", MyTextView.class);
    target.mobileError = Utils.findRequiredViewAsType(source, R.id.f_addr_mobile_error, "field 'mobileError'", MyTextView.class);
    target.pinCodeError = Utils.findRequiredViewAsType(source, R.id.f_addr_pin_error, "field 'pinCodeError'", MyTextView.class);
    target.addressError = Utils.findRequiredViewAsType(source, R.id.f_addr_address_error, "field 'addressError'", MyTextView.class);
    target.mobileContainer = Utils.findRequiredViewAsType(source, R.id.f_mobile_container, "field 'mobileContainer'", LinearLayout.class);
    target.shopNameLayout = Utils.findRequiredViewAsType(source, R.id.f_addr_shop_name_layout, "field 'shopNameLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.mSaveBtn = Utils.findRequiredViewAsType(source, R.id.f_addr_save_btn, "field 'mSaveBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field first, so a repeated call sees null and throws
    // IllegalStateException.
    AddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so a new binding must be added in
    // both places.
    target.shopName = null;
    target.name = null;
    target.mobile = null;
    target.pinCode = null;
    target.address = null;
    target.city = null;
    target.state = null;
    target.landmark = null;
    target.shopNameError = null;
    target.nameError = null;
    target.mobileError = null;
    target.pinCodeError = null;
    target.addressError = null;
    target.mobileContainer = null;
    target.shopNameLayout = null;
    target.scrollView = null;
    target.mSaveBtn = null;
  }
}
