/*
 * Binds the scroll container and product list of a CancelProductsFragment layout into its fields
 * and clears them in unbind. unbind nulls the stored target, so calling it twice throws
 * IllegalStateException.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class CancelProductsFragment_ViewBinding implements Unbinder {
  private CancelProductsFragment target;

  public CancelProductsFragment_ViewBinding(CancelProductsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view found has another type.
    target.content = Utils.findRequiredViewAsType(source, R.id.f_cp_content, "field 'content'", NestedScrollView.class);
    target.productsRv = Utils.findRequiredViewAsType(source, R.id.f_cp_products_rv, "field 'productsRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CancelProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.productsRv = null;
  }
}
