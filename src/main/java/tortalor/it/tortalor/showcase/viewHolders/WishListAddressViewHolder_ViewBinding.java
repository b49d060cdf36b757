/*
 * Looks up the five address row views by id and assigns them to the holder, and unbind nulls all
 * five. Any missing id or wrong view type makes the constructor throw, and calling unbind twice
 * throws IllegalStateException.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WishListAddressViewHolder_ViewBinding implements Unbinder {
  private WishListAddressViewHolder target;

  public WishListAddressViewHolder_ViewBinding(WishListAddressViewHolder target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.i_wl_address_name, "field 'mName'", MyTextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.i_wl_address_address, "field 'mAddress'", MyTextView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.i_wl_address_hint, "field 'mHint'", MyTextView.class);
    target.mChangeBtn = Utils.findRequiredViewAsType(source, R.id.i_wl_address_change_btn, "field 'mChangeBtn'", MyTextView.class);
    target.mAddBtn = Utils.findRequiredViewAsType(source, R.id.i_wl_address_add_btn, "field 'mAddBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    WishListAddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, which is what makes a second unbind call
    // fail.
    this.target = null;

    target.mName = null;
    target.mAddress = null;
    target.mHint = null;
    target.mChangeBtn = null;
    target.mAddBtn = null;
  }
}
