/*
 * Looks up the eight product row views by id and stores them on the holder, typed as images, text
 * views or layouts, and unbind sets them back to null. A missing id or mismatched type makes the
 * constructor throw with the field name in the message, and a second unbind throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class WishListProductViewHolder_ViewBinding implements Unbinder {
  private WishListProductViewHolder target;

  public WishListProductViewHolder_ViewBinding(WishListProductViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_title, "field 'mTitle'", MyTextView.class);
    target.mQty = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_qty_val, "field 'mQty'", MyTextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_amount_val, "field 'mAmount'", MyTextView.class);
    // The remove and edit controls are looked up as LinearLayout, so those ids must belong to
    // views that can be cast to it.
    target.mRemoveBtn = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_amount_remove, "field 'mRemoveBtn'", LinearLayout.class);
    target.mEditBtn = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_edit, "field 'mEditBtn'", LinearLayout.class);
    target.mPriceChangeIcon = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_price_change_icon, "field 'mPriceChangeIcon'", MyTextView.class);
    target.mPriceChangeText = Utils.findRequiredViewAsType(source, R.id.i_wl_prd_price_change_text, "field 'mPriceChangeText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    WishListProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated call hits the check above instead of
    // touching the holder again.
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mQty = null;
    target.mAmount = null;
    target.mRemoveBtn = null;
    target.mEditBtn = null;
    target.mPriceChangeIcon = null;
    target.mPriceChangeText = null;
  }
}
