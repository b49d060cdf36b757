/*
 * Attaches and detaches the views of a CartSellerFooterViewHolder using ButterKnife. The
 * constructor looks up each annotated view by its ID inside the row and assigns it to the matching
 * field, and unbind() clears those fields again. One binding instance serves one holder and may be
 * unbound only once.
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CartSellerFooterViewHolder_ViewBinding implements Unbinder {
    private CartSellerFooterViewHolder target;

    /**
     * Each lookup is a required one, so a layout that lacks one of these IDs or has a view of
     * another type fails here with an exception that names the field in the quoted description.
     */
    public CartSellerFooterViewHolder_ViewBinding(CartSellerFooterViewHolder target, View source) {
        this.target = target;

        // The assignment order does not matter, because each field is filled independently from
        // the same source view.
        target.warning_text_container = Utils.findRequiredViewAsType(source, R.id.warning_text_container, "field 'warning_text_container'", LinearLayout.class);
        target.warning_text = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'warning_text'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.i_csf_info, "field 'mInfo'", LinearLayout.class);
        target.mMinOrder = Utils.findRequiredViewAsType(source, R.id.i_csf_min_order_val, "field 'mMinOrder'", MyTextView.class);
        target.mDeliveryCharge = Utils.findRequiredViewAsType(source, R.id.i_csf_delivery_val, "field 'mDeliveryCharge'", MyTextView.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_csf_amount, "field 'mAmount'", MyTextView.class);
        target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.i_csf_submit_btn, "field 'mSubmitBtn'", LinearLayout.class);
    }

    /**
     * Setting every field to null lets the views be released while the holder object itself may
     * still be referenced.
     */
    @Override
    public void unbind() {
        CartSellerFooterViewHolder target = this.target;
        // A second unbind() on the same instance throws, because the target was cleared by the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.warning_text_container = null;
        target.warning_text = null;
        target.mInfo = null;
        target.mMinOrder = null;
        target.mDeliveryCharge = null;
        target.mAmount = null;
        target.mSubmitBtn = null;
    }
}
