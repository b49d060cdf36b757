/*
 * Assigns TransactionsActivity's toolbar, list, status panels, loader and credit balance views
 * from the layout by id. Clicks on the no-internet and error panels are routed to the activity's
 * onClick. The two clickable views are remembered so that unbind can remove their listeners after
 * it has cleared the activity's fields and its own target.
 */
package tortalor.it.tortalor.order.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class TransactionsActivity_ViewBinding implements Unbinder {
  private TransactionsActivity target;

  private View noInternetClickView;

  private View errorClickView;

  public TransactionsActivity_ViewBinding(final TransactionsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_t_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.a_t_rv, "field 'recyclerView'", RecyclerView.class);
    // Required lookup: a missing id, or a view of the wrong type, fails with a message naming the
    // field and its onClick method.
    view = Utils.findRequiredView(source, R.id.a_t_no_internet, "field 'noInternetView' and method 'onClick'");
    target.noInternetView = Utils.castView(view, R.id.a_t_no_internet, "field 'noInternetView'", LinearLayout.class);
    noInternetClickView = view;
    // Clicks reach onClick with the tapped view, whose id picks the branch there. The debouncing
    // listener drops clicks that arrive in quick succession, so a burst of taps starts one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_t_error, "field 'errorView' and method 'onClick'");
    target.errorView = Utils.castView(view, R.id.a_t_error, "field 'errorView'", LinearLayout.class);
    errorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These fields get no listeners, so unbind only nulls them.
    target.noResultsFound = Utils.findRequiredViewAsType(source, R.id.a_t_no_results_found, "field 'noResultsFound'", LinearLayout.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.a_t_loader, "field 'circularProgressBar'", CircularProgressBar.class);
    target.credBalanceContainer = Utils.findRequiredViewAsType(source, R.id.a_t_credit_bal_container, "field 'credBalanceContainer'", RelativeLayout.class);
    target.credBalance = Utils.findRequiredViewAsType(source, R.id.a_t_credit_balance, "field 'credBalance'", MyTextView.class);
  }

  @Override
  public void unbind() {
    TransactionsActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.noInternetView = null;
    target.errorView = null;
    target.noResultsFound = null;
    target.circularProgressBar = null;
    target.credBalanceContainer = null;
    target.credBalance = null;

    // Listeners are detached through the saved views, since the activity's fields no longer hold
    // them.
    noInternetClickView.setOnClickListener(null);
    noInternetClickView = null;
    errorClickView.setOnClickListener(null);
    errorClickView = null;
  }
}
