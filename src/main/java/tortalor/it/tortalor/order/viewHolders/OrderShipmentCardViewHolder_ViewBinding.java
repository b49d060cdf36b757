/*
 * Connects OrderShipmentCardViewHolder's annotated fields to the views of one inflated card and
 * releases them again. ButterKnife.bind in the holder's constructor creates this class; its
 * constructor looks up every id in the card view and assigns the matching field directly, which is
 * why those fields are not private. unbind clears the same fields and works only once per binding.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class OrderShipmentCardViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; a null here marks the binding as already released.
     */
    private OrderShipmentCardViewHolder target;

    /**
     * Every lookup is required: a missing id or a view of another class makes
     * findRequiredViewAsType fail, and the quoted field name identifies the failing field in that
     * error.
     */
    public OrderShipmentCardViewHolder_ViewBinding(OrderShipmentCardViewHolder target, View view) {
        this.target = target;

        target.status = Utils.findRequiredViewAsType(view, R.id.v_osc_status, "field 'status'", MyTextView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.v_osc_title, "field 'title'", MyTextView.class);
        target.deliveryDate = Utils.findRequiredViewAsType(view, R.id.v_osc_delivery_date, "field 'deliveryDate'", MyTextView.class);
        target.quantity = Utils.findRequiredViewAsType(view, R.id.v_osc_quantity, "field 'quantity'", MyTextView.class);
        target.totalAmount = Utils.findRequiredViewAsType(view, R.id.v_osc_total_amount, "field 'totalAmount'", MyTextView.class);
        target.shippedBy = Utils.findRequiredViewAsType(view, R.id.v_osc_shipped_by_val, "field 'shippedBy'", MyTextView.class);
        target.shippedByContainer = Utils.findRequiredViewAsType(view, R.id.v_osc_status_container, "field 'shippedByContainer'", RelativeLayout.class);
        target.courierName = Utils.findRequiredViewAsType(view, R.id.v_osc_courier_name_val, "field 'courierName'", MyTextView.class);
        target.trackingNum = Utils.findRequiredViewAsType(view, R.id.v_osc_tracking_num_val, "field 'trackingNum'", MyTextView.class);
        target.cancelBtn = Utils.findRequiredViewAsType(view, R.id.v_osc_cancel_btn, "field 'cancelBtn'", MyTextView.class);
        target.leaveNeighbourBtn = Utils.findRequiredViewAsType(view, R.id.v_osc_leave_btn, "field 'leaveNeighbourBtn'", MyTextView.class);
        target.shippingAddressTitle = Utils.findRequiredViewAsType(view, R.id.v_acc_title, "field 'shippingAddressTitle'", MyTextView.class);
        target.shippingAddress = Utils.findRequiredViewAsType(view, R.id.v_acc_address, "field 'shippingAddress'", MyTextView.class);
        target.moreItemsView = Utils.findRequiredViewAsType(view, R.id.v_osc_more_items, "field 'moreItemsView'", MyTextView.class);
        target.trackingSection = Utils.findRequiredViewAsType(view, R.id.v_osc_tracking_section, "field 'trackingSection'", LinearLayout.class);
        target.trackingView = Utils.findRequiredViewAsType(view, R.id.v_osc_tracking_current_status, "field 'trackingView'", LinearLayout.class);
        // Looked up later than its declaration order in the holder, which does not matter because
        // each lookup is independent.
        target.vendorSection = Utils.findRequiredViewAsType(view, R.id.v_osc_shipment_vendor, "field 'vendorSection'", RelativeLayout.class);
        target.shippingAddressCard = Utils.findRequiredViewAsType(view, R.id.f_osc_shipping_addr, "field 'shippingAddressCard'", RelativeLayout.class);
        target.trackingViewParent = Utils.findRequiredViewAsType(view, R.id.v_osc_tracking_current_status_parent, "field 'trackingViewParent'", FrameLayout.class);
        target.productsRv = Utils.findRequiredViewAsType(view, R.id.v_osc_products_rv, "field 'productsRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OrderShipmentCardViewHolder target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference means the holder no longer keeps the card's views alive
        // through these fields.
        target.status = null;
        target.title = null;
        target.deliveryDate = null;
        target.quantity = null;
        target.totalAmount = null;
        target.shippedBy = null;
        target.shippedByContainer = null;
        target.courierName = null;
        target.trackingNum = null;
        target.cancelBtn = null;
        target.leaveNeighbourBtn = null;
        target.shippingAddressTitle = null;
        target.shippingAddress = null;
        target.moreItemsView = null;
        target.trackingSection = null;
        target.trackingView = null;
        target.vendorSection = null;
        target.shippingAddressCard = null;
        target.trackingViewParent = null;
        target.productsRv = null;
    }
}
