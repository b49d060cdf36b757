/*
 * Connects the five bound view fields of ReturnListFragment to views looked up by id in the given
 * source view, and sets them back to null on unbind.
 */
package tortalor.it.tortalor.order.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class ReturnListFragment_ViewBinding implements Unbinder {
  private ReturnListFragment target;

  public ReturnListFragment_ViewBinding(ReturnListFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so the layout must contain all five.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_rl_products_rv, "field 'recyclerView'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.f_rl_loader, "field 'loader'", CircularProgressBar.class);
    target.noInternetView = Utils.findRequiredViewAsType(source, R.id.f_rl_no_internet, "field 'noInternetView'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_rl_error, "field 'errorView'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.f_rl_empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReturnListFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binder keeps no reference to the fragment afterwards.
    this.target = null;

    target.recyclerView = null;
    target.loader = null;
    target.noInternetView = null;
    target.errorView = null;
    target.emptyView = null;
  }
}
