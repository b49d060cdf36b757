/*
 * Wires one search result row's views into its view holder. The constructor finds each child of
 * the inflated row by ID, checks its class and stores it in the matching holder field. unbind
 * later sets those fields back to null. Butter Knife creates this binder when the holder calls
 * ButterKnife.bind, so the IDs here must match the holder's @BindView annotations and the row
 * layout.
 */
package tortalor.it.tortalor.search.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class SearchItemsAdapter$SearchResultItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private SearchItemsAdapter.SearchResultItemViewHolder target;

  public SearchItemsAdapter$SearchResultItemViewHolder_ViewBinding(
      SearchItemsAdapter.SearchResultItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the row or the view has another class. The
    // quoted field name only serves the error message.
    target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.i_search_res_image, "field 'simpleDraweeView'", SimpleDraweeView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.i_search_res_title, "field 'productName'", TextView.class);
    target.warranty = Utils.findRequiredViewAsType(source, R.id.i_search_res_warranty, "field 'warranty'", TextView.class);
    target.sellingPrice = Utils.findRequiredViewAsType(source, R.id.i_search_res_selling_price, "field 'sellingPrice'", TextView.class);
    target.sellerName = Utils.findRequiredViewAsType(source, R.id.i_search_res_seller_name, "field 'sellerName'", MyTextView.class);
    target.unavailable = Utils.findRequiredViewAsType(source, R.id.i_search_res_not_available, "field 'unavailable'", TextView.class);
    target.productLabel = Utils.findRequiredViewAsType(source, R.id.i_search_res_product_label, "field 'productLabel'", MyTextView.class);
    target.discountedPrice = Utils.findRequiredViewAsType(source, R.id.i_search_res_discounted_price, "field 'discountedPrice'", MyTextView.class);
    target.warrantyIcon = Utils.findRequiredViewAsType(source, R.id.i_search_res_warranty_icon, "field 'warrantyIcon'", RelativeLayout.class);
    target.btnFavorite = Utils.findRequiredViewAsType(source, R.id.i_search_res_fav_btn, "field 'btnFavorite'", ImageView.class);
    target.minOrderQty = Utils.findRequiredViewAsType(source, R.id.i_search_res_min_order, "field 'minOrderQty'", MyTextView.class);
    target.minOrderOrderContainer = Utils.findRequiredViewAsType(source, R.id.i_search_res_min_order_container, "field 'minOrderOrderContainer'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.i_search_res_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Clearing the field first marks the binding as released, so a second call finds null and
    // throws.
    SearchItemsAdapter.SearchResultItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the holder's references to the row's views.
    target.simpleDraweeView = null;
    target.productName = null;
    target.warranty = null;
    target.sellingPrice = null;
    target.sellerName = null;
    target.unavailable = null;
    target.productLabel = null;
    target.discountedPrice = null;
    target.warrantyIcon = null;
    target.btnFavorite = null;
    target.minOrderQty = null;
    target.minOrderOrderContainer = null;
    target.checkBox = null;
  }
}
