/*
 * Points the five views of a sold-out row (image, product name, seller name, total and quantity)
 * at the holder's fields by id, and clears all five on unbind. Each lookup requires the view to
 * exist with the expected type, or Utils.findRequiredViewAsType fails.
 */
package tortalor.it.tortalor.cart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ItemsSoldOutDialog$SoldOutItemsAdapter$SoldOutItemViewHolder_ViewBinding implements Unbinder {
  private ItemsSoldOutDialog.SoldOutItemsAdapter.SoldOutItemViewHolder target;

  public ItemsSoldOutDialog$SoldOutItemsAdapter$SoldOutItemViewHolder_ViewBinding(
      ItemsSoldOutDialog.SoldOutItemsAdapter.SoldOutItemViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.diso_sr_img, "field 'image'", SimpleDraweeView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.diso_sr_product_name, "field 'productName'", MyTextView.class);
    target.sellerName = Utils.findRequiredViewAsType(source, R.id.diso_sr_sellerName, "field 'sellerName'", MyTextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.diso_sr_total, "field 'total'", MyTextView.class);
    target.qty = Utils.findRequiredViewAsType(source, R.id.diso_sr_quantity, "field 'qty'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ItemsSoldOutDialog.SoldOutItemsAdapter.SoldOutItemViewHolder target = this.target;
    // The target is read, checked and nulled before the fields are cleared, so unbind works once
    // and a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.productName = null;
    target.sellerName = null;
    target.total = null;
    target.qty = null;
  }
}
