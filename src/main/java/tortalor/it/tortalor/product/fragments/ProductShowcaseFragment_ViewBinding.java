/*
 * Connects fourteen views of the product showcase layout to fields of ProductShowcaseFragment, and
 * disconnects them later. The constructor looks up each view by resource id in the given root view
 * and assigns it to the matching fragment field. ButterKnife's Utils lookups throw if a view is
 * missing or has the wrong type. unbind then nulls every one of those fields. The constructor must
 * run before unbind, and unbind may run only once per binding object, because it throws once the
 * target is gone.
 */
package tortalor.it.tortalor.product.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ProductShowcaseFragment_ViewBinding implements Unbinder {

  /**
   * The fragment whose fields are filled in. It is kept until unbind, where setting it to null
   * marks this binding as spent.
   */
  private tortalor.it.tortalor.product.fragments.ProductShowcaseFragment target;

  public ProductShowcaseFragment_ViewBinding(
    tortalor.it.tortalor.product.fragments.ProductShowcaseFragment target, View source) {
    this.target = target;

    target.loader =
      Utils.findRequiredViewAsType(source, R.id.f_showcase_prd_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_showcase_prd_no_connection, "field 'noConnection'",
      LinearLayout.class);
    target.errorView =
      Utils.findRequiredViewAsType(source, R.id.layout_product_error_msg, "field 'errorView'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.layout_product_content, "field 'content'", ScrollView.class);
    target.addToCartBtnWrapper = Utils.findRequiredViewAsType(source, R.id.f_showcase_prd_buy_now_wrapper,
      "field 'addToCartBtnWrapper'", LinearLayout.class);
    // This is a plain lookup with no type check, so any View at that id is accepted for the shadow
    // field.
    target.addToCartBtnWrapperShadow =
      Utils.findRequiredView(source, R.id.f_showcase_prd_buy_now_wrapper_shadow, "field 'addToCartBtnWrapperShadow'");
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_showcase_bottom_sheet, "field 'bottomSheetLayout'",
      BottomSheetLayout.class);
    target.addToCartBtn = Utils.findRequiredViewAsType(source, R.id.f_showcase_prd_cart_btn, "field 'addToCartBtn'", MyTextView.class);
    target.shareProduct =
      Utils.findRequiredViewAsType(source, R.id.v_sprp_share_btn, "field 'shareProduct'", LinearLayout.class);
    target.priceWrapper = Utils.findRequiredViewAsType(source, R.id.v_sprp_price_wrapper, "field 'priceWrapper'",
      LinearLayout.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.f_showcase_prd_dots, "field 'dotsLayout'",
      LinearLayout.class);
    target.topSectionWrapper =
      Utils.findRequiredViewAsType(source, R.id.v_sprp_wrapper, "field 'topSectionWrapper'",
        LinearLayout.class);
    target.sellingPrice = Utils.findRequiredViewAsType(source, R.id.v_sprp_selling_price, "field 'sellingPrice'", MyTextView.class);
    target.mrp = Utils.findRequiredViewAsType(source, R.id.v_sprp_mrp, "field 'mrp'", MyTextView.class);
  }

  @Override
  public void unbind() {
    tortalor.it.tortalor.product.fragments.ProductShowcaseFragment target = this.target;
    // Guards against a second unbind. The first call nulls this.target before it clears the
    // fields, so a repeat call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the fragment no longer holds views from a hierarchy that may
    // already have been torn down.
    target.loader = null;
    target.noConnection = null;
    target.errorView = null;
    target.content = null;
    target.addToCartBtnWrapper = null;
    target.addToCartBtnWrapperShadow = null;
    target.bottomSheetLayout = null;
    target.addToCartBtn = null;
    target.shareProduct = null;
    target.priceWrapper = null;
    target.dotsLayout = null;
    target.topSectionWrapper = null;
    target.sellingPrice = null;
    target.mrp = null;
  }
}
