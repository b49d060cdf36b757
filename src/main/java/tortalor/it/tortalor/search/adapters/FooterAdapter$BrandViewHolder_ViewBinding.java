/*
 * Connects a filter card's root layout and name text to the fields of a
 * FooterAdapter.BrandViewHolder. Both views are found by id in the card and must exist with the
 * right type. unbind nulls the two fields and the stored target, and throws IllegalStateException
 * if it is called again.
 */
package tortalor.it.tortalor.search.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.R;

public class FooterAdapter$BrandViewHolder_ViewBinding implements Unbinder {
  private FooterAdapter.BrandViewHolder target;

  public FooterAdapter$BrandViewHolder_ViewBinding(FooterAdapter.BrandViewHolder target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.filter_card_root, "field 'rootView'", LinearLayout.class);
    target.brand_name = Utils.findRequiredViewAsType(source, R.id.brandName, "field 'brand_name'", TextView.class);
  }

  @Override
  public void unbind() {
    FooterAdapter.BrandViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.brand_name = null;
  }
}
