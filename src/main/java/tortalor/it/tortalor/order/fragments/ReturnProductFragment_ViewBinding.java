/*
 * Binds the return-product screen's views to the fragment's fields from a given root view, and
 * clears them again in unbind. The constructor fills all nine fields; unbind nulls the same nine
 * and can only run once per binding.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ReturnProductFragment_ViewBinding implements Unbinder {
  private ReturnProductFragment target;

  /**
   * Each lookup fails with an exception if the id is missing from source or the view is not of the
   * expected type, so the layout must contain every one of these ids.
   */
  public ReturnProductFragment_ViewBinding(ReturnProductFragment target, View source) {
    this.target = target;

    target.loader = Utils.findRequiredViewAsType(source, R.id.f_rp_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_rp_no_connection, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_rp_error, "field 'errorView'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.f_rp_content, "field 'content'", NestedScrollView.class);
    target.ordersRv = Utils.findRequiredViewAsType(source, R.id.f_rp_orders_rv, "field 'ordersRv'", RecyclerView.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.f_rp_return_btn, "field 'returnBtn'", LinearLayout.class);
    target.returnQtyEligible = Utils.findRequiredViewAsType(source, R.id.f_rp_return_qty_eligible, "field 'returnQtyEligible'", MyTextView.class);
    target.replaceBtn = Utils.findRequiredViewAsType(source, R.id.f_rp_replace_btn, "field 'replaceBtn'", LinearLayout.class);
    target.replaceQtyEligible = Utils.findRequiredViewAsType(source, R.id.f_rp_replace_qty_eligible, "field 'replaceQtyEligible'", MyTextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the fragment's fields can
    // still be cleared below.
    ReturnProductFragment target = this.target;
    // A second unbind call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.content = null;
    target.ordersRv = null;
    target.returnBtn = null;
    target.returnQtyEligible = null;
    target.replaceBtn = null;
    target.replaceQtyEligible = null;
  }
}
