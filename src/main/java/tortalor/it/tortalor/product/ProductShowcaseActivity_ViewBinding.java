/*
 * Sets and clears ProductShowcaseActivity's five @BindView fields for ButterKnife.bind in that
 * activity; unbind nulls them again and may run only once.
 */
package tortalor.it.tortalor.product;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ProductShowcaseActivity_ViewBinding implements Unbinder {
  private ProductShowcaseActivity target;

  /**
   * Each field takes the result of c.a given the root view, the layout id, a description naming
   * the field, and the expected type.
   */
  public ProductShowcaseActivity_ViewBinding(ProductShowcaseActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a_showcase_prd_app_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_showcase_prd_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.numWishListItems = Utils.findRequiredViewAsType(source, R.id.a_showcase_prd_wishlist_count, "field 'numWishListItems'", MyTextView.class);
    target.wishListContainer = Utils.findRequiredViewAsType(source, R.id.a_showcase_prd_wishlist_container, "field 'wishListContainer'", RelativeLayout.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.a_showcase_prd_search, "field 'searchIcon'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ProductShowcaseActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before its fields are nulled, so the binding no longer
    // holds it.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.numWishListItems = null;
    target.wishListContainer = null;
    target.searchIcon = null;
  }
}
