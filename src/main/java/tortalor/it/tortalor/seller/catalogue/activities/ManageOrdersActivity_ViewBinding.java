/*
 * Stores the manage-orders activity's pager, tab strip, toolbar title and both filter buttons in
 * their fields, and clears them on unbind. Every view is required and class-checked against the
 * given source view, so a layout without one of these ids makes construction throw rather than
 * leave a null field. unbind nulls all five fields and the target, so a second call throws.
 */
package tortalor.it.tortalor.seller.catalogue.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ManageOrdersActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value tells unbind the bindings are gone.
   */
  private ManageOrdersActivity target;

  public ManageOrdersActivity_ViewBinding(ManageOrdersActivity target, View source) {
    this.target = target;

    // The quoted field names only appear in the exception thrown when a view is missing or has the
    // wrong class.
    target.orderViewPager = Utils.findRequiredViewAsType(source, R.id.a_mo_vp, "field 'orderViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.a_mo_vp_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_mo_toolbar_title, "field 'mToolbarTitle'", MyTextView.class);
    target.filterBtn = Utils.findRequiredViewAsType(source, R.id.a_mo_toolbar_filter_btn, "field 'filterBtn'", MyTextView.class);
    target.applyFilterBtn = Utils.findRequiredViewAsType(source, R.id.a_mo_toolbar_apply_filter_btn, "field 'applyFilterBtn'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ManageOrdersActivity target = this.target;
    // Throws on repeat calls, so the owner must call unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderViewPager = null;
    target.tabLayout = null;
    target.mToolbarTitle = null;
    target.filterBtn = null;
    target.applyFilterBtn = null;
  }
}
