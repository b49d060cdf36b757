/*
 * Assigns the eight bound views of OrderSummaryCardViewHolder from one inflated card and clears
 * them on unbind. The constructor runs during ButterKnife.bind in the holder's constructor, and
 * each lookup fails with the quoted field name if its id is absent or belongs to a view of another
 * type.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class OrderSummaryCardViewHolder_ViewBinding implements Unbinder {
    private OrderSummaryCardViewHolder target;

    public OrderSummaryCardViewHolder_ViewBinding(OrderSummaryCardViewHolder target, View view) {
        this.target = target;

        target.orderId = Utils.findRequiredViewAsType(view, R.id.v_osc_order_id, "field 'orderId'", MyTextView.class);
        target.itemCount = Utils.findRequiredViewAsType(view, R.id.v_osc_item_count, "field 'itemCount'", MyTextView.class);
        target.orderDate = Utils.findRequiredViewAsType(view, R.id.v_osc_date, "field 'orderDate'", MyTextView.class);
        target.orderAmount = Utils.findRequiredViewAsType(view, R.id.v_osc_amount, "field 'orderAmount'", MyTextView.class);
        target.rootView = Utils.findRequiredViewAsType(view, R.id.v_osc_root, "field 'rootView'", LinearLayout.class);
        target.imageGrid = Utils.findRequiredViewAsType(view, R.id.v_osc_img_container, "field 'imageGrid'", FrameLayout.class);
        target.mPaymentPendingLayout = Utils.findRequiredViewAsType(view, R.id.v_osc_payment_pending, "field 'mPaymentPendingLayout'", LinearLayout.class);
        target.mPaymentPendingText = Utils.findRequiredViewAsType(view, R.id.v_osc_payment_pending_text, "field 'mPaymentPendingText'", MyTextView.class);
    }

    @Override
    public void unbind() {
        OrderSummaryCardViewHolder target = this.target;
        // unbind works once: target is set to null first, so a repeat call throws, and then every
        // view field is released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderId = null;
        target.itemCount = null;
        target.orderDate = null;
        target.orderAmount = null;
        target.rootView = null;
        target.imageGrid = null;
        target.mPaymentPendingLayout = null;
        target.mPaymentPendingText = null;
    }
}
