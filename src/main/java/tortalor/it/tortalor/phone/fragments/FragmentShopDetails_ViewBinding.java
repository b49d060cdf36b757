/*
 * Connects FragmentShopDetails to its layout by finding each required view by id and assigning it
 * to the fragment's fields. It forwards pincode text changes to onTextChanged and verify clicks to
 * onClick. It keeps the pincode view, its watcher and the verify view so that unbind can detach
 * the listeners and clear every field.
 */
package tortalor.it.tortalor.phone.fragments;

import android.support.v7.widget.RecyclerView;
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

public class FragmentShopDetails_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private FragmentShopDetails target;

  private View pincodeView;
  private TextWatcher pincodeWatcher;
  private View verifyView;

  public FragmentShopDetails_ViewBinding(final FragmentShopDetails target, View source) {
    this.target = target;

    View view;
    target.rvShopCategories = Utils.findRequiredViewAsType(source, R.id.f_sd_rv_shop_category, "field 'rvShopCategories'", RecyclerView.class);
    // Fails with an exception naming the field and the method if the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.f_sd_pincode, "field 'pincode' and method 'onTextChanged'");
    target.pincode = Utils.castView(view, R.id.f_sd_pincode, "field 'pincode'", MyEditText.class);
    pincodeView = view;
    // Only onTextChanged forwards anything, and it passes the full current text; the other two
    // callbacks do nothing.
    pincodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(pincodeWatcher);
    target.pincodeError = Utils.findRequiredViewAsType(source, R.id.f_sd_pincode_error, "field 'pincodeError'", MyTextView.class);
    target.categoryError = Utils.findRequiredViewAsType(source, R.id.f_sd_category_error, "field 'categoryError'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.f_sd_btn_verify, "field 'verify' and method 'onClick'");
    target.verify = Utils.castView(view, R.id.f_sd_btn_verify, "field 'verify'", MyTextView.class);
    verifyView = view;
    // The debouncing listener drops rapid repeat taps, so one tap does not start more than one
    // pincode check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentShopDetails target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops every link between the views and the fragment.
    target.rvShopCategories = null;
    target.pincode = null;
    target.pincodeError = null;
    target.categoryError = null;
    target.verify = null;

    ((TextView) pincodeView).removeTextChangedListener(pincodeWatcher);
    pincodeWatcher = null;
    pincodeView = null;
    verifyView.setOnClickListener(null);
    verifyView = null;
  }
}
