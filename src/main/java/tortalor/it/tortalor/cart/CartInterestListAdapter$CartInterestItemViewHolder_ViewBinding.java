/*
 * Points a CartInterestItemViewHolder's image and name fields at the row views with the matching
 * ids, and nulls them on unbind. Each lookup goes through Utils.findRequiredViewAsType, which
 * fails when the view is absent or of another type.
 */
package tortalor.it.tortalor.cart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CartInterestListAdapter$CartInterestItemViewHolder_ViewBinding implements Unbinder {
  private CartInterestListAdapter.CartInterestItemViewHolder target;

  public CartInterestListAdapter$CartInterestItemViewHolder_ViewBinding(CartInterestListAdapter.CartInterestItemViewHolder target,
      View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.v_cii_interest_item_img, "field 'mImage'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.v_cii_interest_item_name, "field 'mName'", MyTextView.class);
  }

  @Override
  public void unbind() {
    CartInterestListAdapter.CartInterestItemViewHolder target = this.target;
    // Reading the target, checking it and nulling it before clearing the fields makes a second
    // unbind call throw instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mName = null;
  }
}
