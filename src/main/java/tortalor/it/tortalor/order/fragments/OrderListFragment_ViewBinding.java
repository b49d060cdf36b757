/*
 * Binds the seven @BindView fields of OrderListFragment to views found by id in the inflated
 * layout, and clears them on unbind. Utils.findRequiredViewAsType fails if a view id is missing or
 * has the wrong type, and names the field in its message.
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

public class OrderListFragment_ViewBinding implements Unbinder {
  private OrderListFragment target;

  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    target.orderSummaryRv = Utils.findRequiredViewAsType(source, R.id.f_ol_order_rv, "field 'orderSummaryRv'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_ol_loader, "field 'loader'", CircularProgressBar.class);
    target.noInternetView = Utils.findRequiredViewAsType(source, R.id.f_ol_no_internet, "field 'noInternetView'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_ol_error, "field 'errorView'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.f_ol_empty_view, "field 'emptyView'", LinearLayout.class);
    target.dateTagView = Utils.findRequiredViewAsType(source, R.id.f_ol_date_tag, "field 'dateTagView'", LinearLayout.class);
    target.dateTagViewText = Utils.findRequiredViewAsType(source, R.id.f_ol_date_tag_text, "field 'dateTagViewText'", MyTextView.class);
  }

  @Override
  public void unbind() {
    OrderListFragment target = this.target;
    // A binding can be cleared only once. A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the views.
    target.orderSummaryRv = null;
    target.loader = null;
    target.noInternetView = null;
    target.errorView = null;
    target.emptyView = null;
    target.dateTagView = null;
    target.dateTagViewText = null;
  }
}
