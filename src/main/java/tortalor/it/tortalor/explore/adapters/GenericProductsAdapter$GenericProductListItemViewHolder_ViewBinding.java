/*
 * Looks up the five views of a product list row inside the inflated row and assigns them to the
 * holder's fields. unbind then clears those fields and the stored holder, and it may run only once
 * per binding.
 */
package tortalor.it.tortalor.explore.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GenericProductsAdapter$GenericProductListItemViewHolder_ViewBinding implements Unbinder {
  private GenericProductsAdapter.GenericProductListItemViewHolder target;

  public GenericProductsAdapter$GenericProductListItemViewHolder_ViewBinding(GenericProductsAdapter.GenericProductListItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the found view is not the given
    // class, and the quoted field name appears in that error message.
    target.image = Utils.findRequiredViewAsType(source, R.id.v_exp_prd_li_img, "field 'image'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.v_exp_prd_li_title, "field 'title'", MyTextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.v_exp_prd_li_price, "field 'price'", MyTextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.v_exp_prd_li_price_old, "field 'oldPrice'", MyTextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.v_exp_prd_li_discount, "field 'discount'", MyTextView.class);
  }

  @Override
  public void unbind() {
    GenericProductsAdapter.GenericProductListItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.price = null;
    target.oldPrice = null;
    target.discount = null;
  }
}
