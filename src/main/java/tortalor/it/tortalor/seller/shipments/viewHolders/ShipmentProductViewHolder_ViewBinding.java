/*
 * Looks up the nine views ShipmentProductViewHolder uses in its item layout and stores them in its
 * fields, then clears them on unbind. The holder's constructor relies on all of them being
 * present, since it changes visibility and sets listeners on them right after binding.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentProductViewHolder_ViewBinding implements Unbinder {
  private ShipmentProductViewHolder target;

  public ShipmentProductViewHolder_ViewBinding(ShipmentProductViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_title, "field 'mTitle'", MyTextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_amount, "field 'mAmount'", MyTextView.class);
    target.mQty = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_qty, "field 'mQty'", MyTextView.class);
    // The lookups are independent, so their order has no effect; each one fails on its own if its
    // id or type does not match.
    target.mBtnWrapper = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_btn_wrapper, "field 'mBtnWrapper'", LinearLayout.class);
    target.mRemoveBtn = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_remove, "field 'mRemoveBtn'", LinearLayout.class);
    target.mEditBtn = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_edit, "field 'mEditBtn'", LinearLayout.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mShowcaseicon = Utils.findRequiredViewAsType(source, R.id.i_sh_prd_showcase_icon, "field 'mShowcaseicon'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ShipmentProductViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every view field on the holder is null, so a later bind or listener that
    // touches them would throw a NullPointerException.
    target.mImage = null;
    target.mTitle = null;
    target.mAmount = null;
    target.mQty = null;
    target.mBtnWrapper = null;
    target.mRemoveBtn = null;
    target.mEditBtn = null;
    target.mCheckbox = null;
    target.mShowcaseicon = null;
  }
}
