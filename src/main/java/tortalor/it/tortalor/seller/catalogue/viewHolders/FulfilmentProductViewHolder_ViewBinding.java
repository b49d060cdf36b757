/*
 * Connects FulfilmentProductViewHolder's annotated fields to the views of its item layout and
 * clears them on unbind. Each lookup assigns straight to a non-private holder field, and unbind
 * nulls those same fields. ButterKnife.bind in the holder's constructor creates the instance, so
 * the field names and types here must match the holder's declarations.
 */
package tortalor.it.tortalor.seller.catalogue.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FulfilmentProductViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
     */
    private FulfilmentProductViewHolder target;

    public FulfilmentProductViewHolder_ViewBinding(FulfilmentProductViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing under source or the view has another type, so
        // the layout must contain every id listed.
        target.image = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_img, "field 'image'", SimpleDraweeView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_title, "field 'title'", MyTextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_time, "field 'time'", MyTextView.class);
        target.warranty = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_warranty, "field 'warranty'", MyTextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_price_val, "field 'price'", MyTextView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_qty_val, "field 'quantity'", MyTextView.class);
        // Action buttons and the completed summary are separate containers whose visibility bind
        // switches by status.
        target.actionBtnsContainer = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_action_btns, "field 'actionBtnsContainer'",
                LinearLayout.class);
        target.reduceQuantityBtn = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_reduce_qty_btn, "field 'reduceQuantityBtn'",
                MyTextView.class);
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_confirm_btn, "field 'confirmBtn'", MyTextView.class);
        target.completeStatsContainer = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_complete_status, "field 'completeStatsContainer'",
                LinearLayout.class);
        target.completedRequestedQty = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_qty_required, "field 'completedRequestedQty'",
                MyTextView.class);
        target.completedAcceptedQty = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_qty_accepted, "field 'completedAcceptedQty'",
                MyTextView.class);
        target.completedDeclinedQty = Utils.findRequiredViewAsType(source, R.id.i_ffmt_prd_qty_declined, "field 'completedDeclinedQty'",
                MyTextView.class);
    }

    @Override
    public void unbind() {
        FulfilmentProductViewHolder target = this.target;
        // Calling unbind twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each bound view so the holder stops referencing the layout.
        target.image = null;
        target.title = null;
        target.time = null;
        target.warranty = null;
        target.price = null;
        target.quantity = null;
        target.actionBtnsContainer = null;
        target.reduceQuantityBtn = null;
        target.confirmBtn = null;
        target.completeStatsContainer = null;
        target.completedRequestedQty = null;
        target.completedAcceptedQty = null;
        target.completedDeclinedQty = null;
    }
}
