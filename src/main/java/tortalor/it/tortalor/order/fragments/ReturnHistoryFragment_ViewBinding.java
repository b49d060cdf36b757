/*
 * Connects ReturnHistoryFragment's five annotated view fields to views in its inflated layout and
 * releases them again. The constructor throws an exception naming the field if an id is missing or
 * has another type. unbind nulls the target reference before clearing each field, and throws
 * IllegalStateException if it is called a second time.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class ReturnHistoryFragment_ViewBinding implements Unbinder {
  private ReturnHistoryFragment target;

  public ReturnHistoryFragment_ViewBinding(ReturnHistoryFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_ret_h_products_rv, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.f_ret_h_empty_view, "field 'emptyView'", LinearLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_ret_h_loader, "field 'loader'", CircularProgressBar.class);
    target.noInternetView = Utils.findRequiredViewAsType(source, R.id.f_ret_h_no_internet, "field 'noInternetView'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_ret_h_error, "field 'errorView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReturnHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first is what makes a repeated unbind hit the guard above.
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.loader = null;
    target.noInternetView = null;
    target.errorView = null;
  }
}
