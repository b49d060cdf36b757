/*
 * Wires MangeShipmentHeaderViewHolder's single field to its layout view and clears it again: the
 * constructor looks the view up in the source, and unbind nulls the field once.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class MangeShipmentHeaderViewHolder_ViewBinding implements Unbinder {
  private MangeShipmentHeaderViewHolder target;

  public MangeShipmentHeaderViewHolder_ViewBinding(MangeShipmentHeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view is not a
    // FrameLayout, naming the field in its message.
    target.mCreateBtn = Utils.findRequiredViewAsType(source, R.id.i_manshp_hdr_create_btn, "field 'mCreateBtn'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MangeShipmentHeaderViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateBtn = null;
  }
}
