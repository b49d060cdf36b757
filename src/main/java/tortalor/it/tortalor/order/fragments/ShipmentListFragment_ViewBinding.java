/*
 * Binds the shipment list screen's views to the fragment's fields from a given root view, and
 * clears them again in unbind. The constructor fills seven fields and unbind nulls the same seven.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentListFragment_ViewBinding implements Unbinder {
  private ShipmentListFragment target;

  /**
   * Each lookup throws if the id is absent from source or has the wrong type, so the shipment list
   * layout must contain all seven ids.
   */
  public ShipmentListFragment_ViewBinding(ShipmentListFragment target, View source) {
    this.target = target;

    target.shipmentsRv = Utils.findRequiredViewAsType(source, R.id.f_shl_shipments_rv, "field 'shipmentsRv'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_shl_loader, "field 'loader'", CircularProgressBar.class);
    target.noInternetView = Utils.findRequiredViewAsType(source, R.id.f_shl_no_internet, "field 'noInternetView'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_shl_error, "field 'errorView'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.f_shl_empty_view, "field 'emptyView'", LinearLayout.class);
    target.dateTagView = Utils.findRequiredViewAsType(source, R.id.f_shl_date_tag, "field 'dateTagView'", LinearLayout.class);
    target.dateTagViewText = Utils.findRequiredViewAsType(source, R.id.f_shl_date_tag_text, "field 'dateTagViewText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so its fields can still be nulled after the binding drops its
    // own reference.
    ShipmentListFragment target = this.target;
    // Calling unbind twice throws rather than clearing an already cleared fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shipmentsRv = null;
    target.loader = null;
    target.noInternetView = null;
    target.errorView = null;
    target.emptyView = null;
    target.dateTagView = null;
    target.dateTagViewText = null;
  }
}
