/*
 * Sets and clears ProductActivity's six @BindView fields; the ButterKnife.bind call in that
 * activity relies on it, and unbind nulls them again.
 */
package tortalor.it.tortalor.product;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  /**
   * Each field takes the result of c.a given the root view, the layout id, a description naming
   * the field, and the expected type.
   */
  public ProductActivity_ViewBinding(ProductActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.a_prd_toolbar_title, "field 'toolbarTitle'", MyTextView.class);
    target.numCartItems = Utils.findRequiredViewAsType(source, R.id.a_prd_cart_count, "field 'numCartItems'", MyTextView.class);
    target.cartContainer = Utils.findRequiredViewAsType(source, R.id.a_prd_cart_container, "field 'cartContainer'", RelativeLayout.class);
    target.cartIcon = Utils.findRequiredViewAsType(source, R.id.a_prd_cart_icon, "field 'cartIcon'", MyTextView.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.a_prd_search, "field 'searchIcon'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ProductActivity target = this.target;
    // Unbinding works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before its fields are nulled, so the binding keeps no hold
    // on it.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.numCartItems = null;
    target.cartContainer = null;
    target.cartIcon = null;
    target.searchIcon = null;
  }
}
