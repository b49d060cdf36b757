/*
 * Connects ManageOrderProductCardViewHolder's annotated fields to views in its card layout and
 * nulls them again on unbind. ButterKnife.bind in the holder's constructor creates it, and each
 * lookup writes straight into a non-private holder field.
 */
package tortalor.it.tortalor.seller.catalogue.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ManageOrderProductCardViewHolder_ViewBinding implements Unbinder {
    private ManageOrderProductCardViewHolder target;

    public ManageOrderProductCardViewHolder_ViewBinding(ManageOrderProductCardViewHolder target,
                                                        View source) {
        this.target = target;

        // Each lookup throws if its id is missing under source or the view's type differs from the
        // one given.
        target.title = Utils.findRequiredViewAsType(source, R.id.v_mop_title, "field 'title'", MyTextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.v_mop_img, "field 'image'", SimpleDraweeView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.v_mop_quantity, "field 'quantity'", MyTextView.class);
        // The buttons are LinearLayouts, matching the holder fields that receive click listeners.
        target.reduceBtn = Utils.findRequiredViewAsType(source, R.id.v_mop_btn_reduce, "field 'reduceBtn'", LinearLayout.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.v_mop_btn_cancel, "field 'cancelBtn'", LinearLayout.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.v_mop_status, "field 'status'", MyTextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.v_mop_price, "field 'price'", MyTextView.class);
    }

    @Override
    public void unbind() {
        ManageOrderProductCardViewHolder target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound view so the holder releases the card layout.
        target.title = null;
        target.image = null;
        target.quantity = null;
        target.reduceBtn = null;
        target.cancelBtn = null;
        target.status = null;
        target.price = null;
    }
}
