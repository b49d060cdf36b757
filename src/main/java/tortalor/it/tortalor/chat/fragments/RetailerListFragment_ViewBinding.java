/*
 * Binds the five views that RetailerListFragment displays by ID and nulls them on unbind, in the
 * ButterKnife binding form.
 */
package tortalor.it.tortalor.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class RetailerListFragment_ViewBinding implements Unbinder {
  private RetailerListFragment target;

  /**
   * Each lookup fails on a missing ID or a wrong view type and names the field in its message, so
   * all five IDs must be present in the source view.
   */
  public RetailerListFragment_ViewBinding(RetailerListFragment target, View source) {
    this.target = target;

    target.loader = Utils.findRequiredViewAsType(source, R.id.f_retailer_list_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_retailer_list_no_internet, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_retailer_list_error, "field 'errorView'", LinearLayout.class);
    target.noResultsView = Utils.findRequiredViewAsType(source, R.id.f_retailer_list_no_results, "field 'noResultsView'", MyTextView.class);
    target.retailersRv = Utils.findRequiredViewAsType(source, R.id.f_retailer_list_retailers_rv, "field 'retailersRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RetailerListFragment target = this.target;
    // Throws on a second unbind; otherwise it clears the target, then each field set in the
    // constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.noResultsView = null;
    target.retailersRv = null;
  }
}
