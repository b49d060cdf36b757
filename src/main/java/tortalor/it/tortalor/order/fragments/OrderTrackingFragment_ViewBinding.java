/*
 * Binds OrderTrackingFragment's four @BindView fields by id from the inflated layout, and clears
 * them on unbind. A missing or wrongly typed view fails at bind time, with the field name in the
 * error message.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class OrderTrackingFragment_ViewBinding implements Unbinder {
  private OrderTrackingFragment target;

  public OrderTrackingFragment_ViewBinding(OrderTrackingFragment target, View source) {
    this.target = target;

    target.loader = Utils.findRequiredViewAsType(source, R.id.f_ot_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_ot_no_internet, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_ot_error, "field 'errorView'", LinearLayout.class);
    target.shipmentRv = Utils.findRequiredViewAsType(source, R.id.f_ot_shipment_rv, "field 'shipmentRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderTrackingFragment target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the views.
    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.shipmentRv = null;
  }
}
