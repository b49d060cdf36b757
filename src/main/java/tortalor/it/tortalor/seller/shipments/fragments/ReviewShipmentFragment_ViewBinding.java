/*
 * Fills fourteen view fields of ReviewShipmentFragment from its root view, and clears them again
 * on unbind. The constructor looks up each view id in source, checks the view's class and assigns
 * it to the matching field. unbind nulls exactly those fields, so the fragment stops referring to
 * the views. A binding can be cleared only once; target being null is the marker that it already
 * was.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ReviewShipmentFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, which is what makes a second
     * unbind throw.
     */
    private ReviewShipmentFragment target;

    public ReviewShipmentFragment_ViewBinding(ReviewShipmentFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // class. The message names the field, so a layout that no longer matches the fragment
        // fails here rather than leaving a null field for later code to hit.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mPickupAddrLayout = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_pickup_addr, "field 'mPickupAddrLayout'", RelativeLayout.class);
        target.mDeliveryAddrLayout = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_delivery_addr, "field 'mDeliveryAddrLayout'", RelativeLayout.class);
        target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_bottom_sheet, "field 'mBottomSheetLayout'", BottomSheetLayout.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_loader, "field 'mLoader'", CircularProgressBar.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_content, "field 'mContent'", NestedScrollView.class);
        target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_no_internet, "field 'mNoInternetView'", LinearLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_error, "field 'mErrorView'", LinearLayout.class);
        target.mConfirmBtnWrapper = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_confirm_btn_wrapper, "field 'mConfirmBtnWrapper'", FrameLayout.class);
        target.mPickupAddrAddBtn = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_pickup_addr_btn, "field 'mPickupAddrAddBtn'", RelativeLayout.class);
        target.mDeliveryAddrAddBtn = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_delivery_addr_btn, "field 'mDeliveryAddrAddBtn'", RelativeLayout.class);
        target.mDescEditText = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_product_desc, "field 'mDescEditText'", MyEditText.class);
        target.mDescError = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_product_desc_error, "field 'mDescError'", MyTextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.f_rev_shp_product_desc_text, "field 'mDesc'", MyTextView.class);
    }

    @Override
    public void unbind() {
        ReviewShipmentFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing, so a double teardown is
        // noticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference to the fragment is dropped before its fields are cleared. From here on
        // this binding no longer refers to the fragment.
        this.target = null;

        // Every field assigned in the constructor is nulled here. Adding or removing a binding
        // means changing both lists together.
        target.mRecyclerView = null;
        target.mPickupAddrLayout = null;
        target.mDeliveryAddrLayout = null;
        target.mBottomSheetLayout = null;
        target.mLoader = null;
        target.mContent = null;
        target.mNoInternetView = null;
        target.mErrorView = null;
        target.mConfirmBtnWrapper = null;
        target.mPickupAddrAddBtn = null;
        target.mDeliveryAddrAddBtn = null;
        target.mDescEditText = null;
        target.mDescError = null;
        target.mDesc = null;
    }
}
