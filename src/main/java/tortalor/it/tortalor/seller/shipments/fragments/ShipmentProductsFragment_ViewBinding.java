/*
 * Fills the five view fields of ShipmentProductsFragment from its root view, and nulls them on
 * unbind. Each lookup throws if the id is missing or the view has another class, so a layout
 * mismatch fails when the fragment binds rather than later. A second unbind throws, because target
 * is already null.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentProductsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the binding as cleared.
     */
    private ShipmentProductsFragment target;

    public ShipmentProductsFragment_ViewBinding(ShipmentProductsFragment target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.f_sh_prd_title, "field 'mTitle'", MyTextView.class);
        target.mContinueWrapper = Utils.findRequiredViewAsType(source, R.id.f_sh_prd_continue_btn_wrapper, "field 'mContinueWrapper'", FrameLayout.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.f_sh_prd_loader, "field 'mLoader'", CircularProgressBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_sh_prd_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_sh_prd_bottom_sheet, "field 'mBottomSheetLayout'", BottomSheetLayout.class);
    }

    @Override
    public void unbind() {
        ShipmentProductsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled.
        this.target = null;

        // Exactly the fields bound in the constructor are cleared here, so the two lists must
        // change together.
        target.mTitle = null;
        target.mContinueWrapper = null;
        target.mLoader = null;
        target.mRecyclerView = null;
        target.mBottomSheetLayout = null;
    }
}
