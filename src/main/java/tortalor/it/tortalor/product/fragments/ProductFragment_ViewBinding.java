/*
 * Connects ProductFragment's bound fields to views in its layout: the constructor looks up each id
 * in the given root view and assigns it to its field, and unbind sets the same fields back to
 * null. A binding can be unbound only once; a second unbind throws.
 */
package tortalor.it.tortalor.product.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null once unbind has run.
   */
  private ProductFragment target;

  /**
   * Each lookup is required and checked against the field's type, and the quoted field name labels
   * the error raised when an id is missing from source or has the wrong type.
   */
  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    target.loader = Utils.findRequiredViewAsType(source, R.id.f_prd_loader, "field 'loader'", CircularProgressBar.class);
    target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_prd_no_internet, "field 'noConnection'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.f_prd_error, "field 'errorView'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.f_prd_content, "field 'content'", ScrollView.class);
    target.addToCartBtnWrapper = Utils.findRequiredViewAsType(source, R.id.f_prd_add_btn_wrapper, "field 'addToCartBtnWrapper'", LinearLayout.class);
    // This field is a plain View, so it is fetched without a type check.
    target.addToCartBtnWrapperShadow = Utils.findRequiredView(source, R.id.f_prd_add_btn_wrapper_shadow, "field 'addToCartBtnWrapperShadow'");
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_prd_bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.addToCartBtn = Utils.findRequiredViewAsType(source, R.id.f_prd_add_btn, "field 'addToCartBtn'", MyTextView.class);
    target.shareProduct = Utils.findRequiredViewAsType(source, R.id.f_prd_share_product, "field 'shareProduct'", TextView.class);
    target.priceWrapper = Utils.findRequiredViewAsType(source, R.id.f_prd_variable_price_wrapper, "field 'priceWrapper'", LinearLayout.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.layoutDots, "field 'dotsLayout'", LinearLayout.class);
    target.topSectionWrapper = Utils.findRequiredViewAsType(source, R.id.f_prd_top_section_wrapper, "field 'topSectionWrapper'", LinearLayout.class);
    target.sellingPrice = Utils.findRequiredViewAsType(source, R.id.f_prd_selling_price, "field 'sellingPrice'", MyTextView.class);
    target.mrp = Utils.findRequiredViewAsType(source, R.id.f_prd_mrp, "field 'mrp'", MyTextView.class);
    target.discountedPrice = Utils.findRequiredViewAsType(source, R.id.f_prd_discounted_price, "field 'discountedPrice'", MyTextView.class);
  }

  @Override
  public void unbind() {
    ProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a repeat call hits the exception above
    // instead of clearing the fields again.
    this.target = null;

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
    target.discountedPrice = null;
  }
}
