/*
 * Stores the catalogue activity's views in its fields and clears them again. The constructor finds
 * each view by resource id inside the source view, checks its class and writes it onto the target
 * activity. unbind then sets every one of those fields to null and drops the target, so it can
 * succeed only once per binding. Construction has to happen after the layout that holds all these
 * ids is in place, because every lookup is required.
 */
package tortalor.it.tortalor.seller.catalogue.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.FooterBarLayout;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CatalogueActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null value afterwards marks the binding as already
   * cleared.
   */
  private CatalogueActivity target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong class makes the Utils call
   * throw instead of leaving a field null; the quoted field name is used in that error.
   */
  public CatalogueActivity_ViewBinding(CatalogueActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_catalogue_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.toolbarFilterBtn = Utils.findRequiredViewAsType(source, R.id.a_catalogue_filter_btn, "field 'toolbarFilterBtn'", MyTextView.class);
    target.toolbarSearchIcon = Utils.findRequiredViewAsType(source, R.id.a_catalogue_search_icon, "field 'toolbarSearchIcon'", ImageView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.a_catalogue_loader, "field 'loader'", CircularProgressBar.class);
    target.noInternetView = Utils.findRequiredViewAsType(source, R.id.a_catalogue_no_internet, "field 'noInternetView'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.a_catalogue_error, "field 'errorView'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.a_catalogue_empty_view, "field 'emptyView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_catalogue_rv, "field 'recyclerView'", RecyclerView.class);
    target.numOfItems = Utils.findRequiredViewAsType(source, R.id.f_catalogue_num_items, "field 'numOfItems'", MyTextView.class);
    // closeFilterBackdrop is looked up as a plain View, so no class check is made for it.
    target.closeFilterBackdrop = Utils.findRequiredView(source, R.id.a_catalogue_close_filter_backdrop, "field 'closeFilterBackdrop'");
    target.tagsRv = Utils.findRequiredViewAsType(source, R.id.a_catalogue_tags_recyclerview, "field 'tagsRv'", RecyclerView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footerBar, "field 'footer'", FooterBarLayout.class);
    // filterCards is found under the id recyclerview2 rather than an a_catalogue id, so that id
    // must stay in the layout under this name.
    target.filterCards = Utils.findRequiredViewAsType(source, R.id.recyclerview2, "field 'filterCards'", RecyclerView.class);
    target.tagsContainer = Utils.findRequiredViewAsType(source, R.id.a_catalogue_tags_container, "field 'tagsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CatalogueActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding stops holding the
    // activity.
    this.target = null;

    // Nulling each field lets the activity drop its references to the inflated views once
    // unbinding is done.
    target.toolbarTitle = null;
    target.toolbarFilterBtn = null;
    target.toolbarSearchIcon = null;
    target.loader = null;
    target.noInternetView = null;
    target.errorView = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.numOfItems = null;
    target.closeFilterBackdrop = null;
    target.tagsRv = null;
    target.footer = null;
    target.filterCards = null;
    target.tagsContainer = null;
  }
}
