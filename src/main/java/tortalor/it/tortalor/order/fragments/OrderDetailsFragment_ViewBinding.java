/*
 * Binds eight views of an OrderDetailsFragment layout into its fields: the loader, the
 * no-connection and error panels, and the scrolling content. The others are the product list, an
 * image grid container, and the seller account section with its list wrapper. No click listeners
 * are attached, so unbind only nulls the fields and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class OrderDetailsFragment_ViewBinding implements Unbinder {
  private OrderDetailsFragment target;

  public OrderDetailsFragment_ViewBinding(OrderDetailsFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, throws at bind time with
    // the quoted field name in the message.
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_od_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_od_no_connection, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_od_error, "field 'errorView'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.f_od_content, "field 'content'", NestedScrollView.class);
    target.productsRv = Utils.findRequiredViewAsType(source, R.id.f_od_products_rv, "field 'productsRv'", RecyclerView.class);
    target.imageGridContainer = Utils.findRequiredViewAsType(source, R.id.f_od_image_grid_container, "field 'imageGridContainer'", FrameLayout.class);
    target.mSellerAccountSection = Utils.findRequiredViewAsType(source, R.id.f_od_seller_acc_section, "field 'mSellerAccountSection'", LinearLayout.class);
    // This id has a different prefix from the others but is resolved against the same root view,
    // so the inflated layout must contain it.
    target.mSellerAccountListWrapper = Utils.findRequiredViewAsType(source, R.id.f_sai_list_wrapper, "field 'mSellerAccountListWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.content = null;
    target.productsRv = null;
    target.imageGridContainer = null;
    target.mSellerAccountSection = null;
    target.mSellerAccountListWrapper = null;
  }
}
