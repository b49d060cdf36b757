/*
 * Connects ShipmentViewHolder's six view fields to views in the item layout and disconnects them
 * again. The constructor runs the lookups against the source view, and unbind nulls the fields,
 * after which bind and the click listener can no longer reach the views.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentViewHolder_ViewBinding implements Unbinder {
  private ShipmentViewHolder target;

  public ShipmentViewHolder_ViewBinding(ShipmentViewHolder target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.i_manshp_sh_name, "field 'mName'", MyTextView.class);
    target.mItemCount = Utils.findRequiredViewAsType(source, R.id.i_manshp_sh_item_count, "field 'mItemCount'", MyTextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.i_manshp_sh_address, "field 'mAddress'", MyTextView.class);
    target.mOrderAmount = Utils.findRequiredViewAsType(source, R.id.i_manshp_sh_amount, "field 'mOrderAmount'", MyTextView.class);
    // mRootView must be a FrameLayout here because the holder sets its click listener on it right
    // after binding; a type mismatch throws during lookup.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.i_manshp_sh_root, "field 'mRootView'", FrameLayout.class);
    target.mImageGrid = Utils.findRequiredViewAsType(source, R.id.i_manshp_sh_img_container, "field 'mImageGrid'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ShipmentViewHolder target = this.target;
    // One unbind per binding: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mItemCount = null;
    target.mAddress = null;
    target.mOrderAmount = null;
    target.mRootView = null;
    target.mImageGrid = null;
  }
}
