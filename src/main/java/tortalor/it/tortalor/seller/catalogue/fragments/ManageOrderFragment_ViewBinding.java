/*
 * On construction, looks up eight views by id in the source view and assigns each to its matching
 * field of ManageOrderFragment, checking that it has the right type. unbind clears those same
 * fields and drops the target reference.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.R;

public class ManageOrderFragment_ViewBinding implements Unbinder {
    private ManageOrderFragment target;

    public ManageOrderFragment_ViewBinding(ManageOrderFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is the wrong type, and the
        // message names the field.
        target.loader = Utils.findRequiredViewAsType(source, R.id.f_mo_loader, "field 'loader'", CircularProgressBar.class);
        target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_mo_bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
        target.noConnection = Utils.findRequiredViewAsType(source, R.id.f_mo_no_internet, "field 'noConnection'", LinearLayout.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.f_mo_error, "field 'errorView'", LinearLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.f_mo_content, "field 'content'", NestedScrollView.class);
        target.productsRv = Utils.findRequiredViewAsType(source, R.id.f_mo_products_rv, "field 'productsRv'", RecyclerView.class);
        target.imageGridContainer = Utils.findRequiredViewAsType(source, R.id.f_mo_img_container, "field 'imageGridContainer'", FrameLayout.class);
        target.mSellerAccountSection = Utils.findRequiredViewAsType(source, R.id.f_od_seller_acc_section, "field 'mSellerAccountSection'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ManageOrderFragment target = this.target;
        // A second unbind throws. The target reference is cleared before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loader = null;
        target.bottomSheetLayout = null;
        target.noConnection = null;
        target.errorView = null;
        target.content = null;
        target.productsRv = null;
        target.imageGridContainer = null;
        target.mSellerAccountSection = null;
    }
}
