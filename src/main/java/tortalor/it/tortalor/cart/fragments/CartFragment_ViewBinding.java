/*
 * Links CartFragment's eight bound view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The ButterKnife.bind call in onCreateView produces it. Each lookup
 * is required, so a missing id or a view of the wrong type makes binding throw instead of leaving
 * a field null.
 */
package tortalor.it.tortalor.cart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  public CartFragment_ViewBinding(CartFragment target, View source) {
    this.target = target;

    // The description string names the field in ButterKnife's error message if the lookup fails.
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.f_cart_loader, "field 'mLoader'", CircularProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_cart_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.f_cart_no_internet, "field 'mNoInternetView'",  LinearLayout.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.f_cart_error, "field 'mErrorView'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.f_cart_empty, "field 'mEmptyView'", LinearLayout.class);
    target.mHeaderDeliveryCharge = Utils.findRequiredViewAsType(source, R.id.f_cart_del_charges, "field 'mHeaderDeliveryCharge'", MyTextView.class);
    target.mHeaderSubTotal = Utils.findRequiredViewAsType(source, R.id.f_cart_sub_total, "field 'mHeaderSubTotal'", MyTextView.class);
    target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_cart_bottom_sheet, "field 'mBottomSheetLayout'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    CartFragment target = this.target;
    // unbind may run only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.mLoader = null;
    target.mRecyclerView = null;
    target.mNoInternetView = null;
    target.mErrorView = null;
    target.mEmptyView = null;
    target.mHeaderDeliveryCharge = null;
    target.mHeaderSubTotal = null;
    target.mBottomSheetLayout = null;
  }
}
