/*
 * Attaches the payment view holder's icon, name and card container fields to their views by id,
 * throwing if any is missing or of the wrong type, and clears them on unbind.
 */
package tortalor.it.tortalor.order.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class PaymentModesAdapter$PaymentViewHolder_ViewBinding implements Unbinder {
  private PaymentModesAdapter.PaymentViewHolder target;

  public PaymentModesAdapter$PaymentViewHolder_ViewBinding(PaymentModesAdapter.PaymentViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.v_pmc_img, "field 'img'", ImageView.class);
    target.modeName = Utils.findRequiredViewAsType(source, R.id.v_pmc_mode_name, "field 'modeName'", MyTextView.class);
    target.paymentOption = Utils.findRequiredViewAsType(source, R.id.v_pmc_cards, "field 'paymentOption'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PaymentModesAdapter.PaymentViewHolder target = this.target;
    // A second unbind throws, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.modeName = null;
    target.paymentOption = null;
  }
}
