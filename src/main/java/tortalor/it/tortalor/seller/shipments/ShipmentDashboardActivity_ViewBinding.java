/*
 * Binds ShipmentDashboardActivity's five annotated view fields by id under a root view and clears
 * them on unbind.
 */
package tortalor.it.tortalor.seller.shipments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentDashboardActivity_ViewBinding implements Unbinder {
  private ShipmentDashboardActivity target;

  /**
   * Each lookup throws, naming the field, if its id is missing from the layout or the view has
   * another type.
   */
  public ShipmentDashboardActivity_ViewBinding(ShipmentDashboardActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.v_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.a_sh_da_error, "field 'mErrorView'", LinearLayout.class);
    target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.a_sh_da_no_internet, "field 'mNoInternetView'", LinearLayout.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.a_sh_da_loader, "field 'mLoader'", CircularProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_sh_da_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShipmentDashboardActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mToolbarTitle = null;
    target.mErrorView = null;
    target.mNoInternetView = null;
    target.mLoader = null;
    target.mRecyclerView = null;
  }
}
