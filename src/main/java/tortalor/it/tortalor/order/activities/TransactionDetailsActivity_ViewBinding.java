/*
 * Wires TransactionDetailsActivity's toolbar, list, loader and two status panels to views in the
 * layout by id. Both panels get click listeners that pass the tapped view to the activity's
 * onClick, which tells them apart by id. unbind removes those listeners through the saved view
 * references and clears every field.
 */
package tortalor.it.tortalor.order.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class TransactionDetailsActivity_ViewBinding implements Unbinder {
  private TransactionDetailsActivity target;

  private View noInternetClickView;

  private View errorClickView;

  public TransactionDetailsActivity_ViewBinding(final TransactionDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_td_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.a_td_rv, "field 'recyclerView'", RecyclerView.class);
    // A missing id, or a view of another type, fails here with a message naming the field and the
    // onClick method bound to it.
    view = Utils.findRequiredView(source, R.id.a_td_no_internet, "field 'noInternetView' and method 'onClick'");
    target.noInternetView = Utils.castView(view, R.id.a_td_no_internet, "field 'noInternetView'", LinearLayout.class);
    noInternetClickView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one burst of taps
    // starts one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_td_error, "field 'errorView' and method 'onClick'");
    target.errorView = Utils.castView(view, R.id.a_td_error, "field 'errorView'", LinearLayout.class);
    errorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.a_td_loader, "field 'circularProgressBar'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    TransactionDetailsActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.noInternetView = null;
    target.errorView = null;
    target.circularProgressBar = null;

    // The click views are kept separately because the activity's fields were nulled above.
    noInternetClickView.setOnClickListener(null);
    noInternetClickView = null;
    errorClickView.setOnClickListener(null);
    errorClickView = null;
  }
}
