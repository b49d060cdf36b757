/*
 * Assigns the compact card holder's five view fields by id when ButterKnife.bind runs, failing
 * with the quoted field name if an id is missing or belongs to a view of another type, and sets
 * them back to null on unbind.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class OrderSummaryCompactCardViewHolder_ViewBinding implements Unbinder {
    private OrderSummaryCompactCardViewHolder target;

    public OrderSummaryCompactCardViewHolder_ViewBinding(OrderSummaryCompactCardViewHolder target, View view) {
        this.target = target;

        target.orderNumber = Utils.findRequiredViewAsType(view, R.id.v_oscc_order_num, "field 'orderNumber'", MyTextView.class);
        target.date = Utils.findRequiredViewAsType(view, R.id.v_oscc_date, "field 'date'", MyTextView.class);
        target.amount = Utils.findRequiredViewAsType(view, R.id.v_oscc_amount, "field 'amount'", MyTextView.class);
        target.quantity = Utils.findRequiredViewAsType(view, R.id.v_oscc_quantity, "field 'quantity'", MyTextView.class);
        target.imageGrid = Utils.findRequiredViewAsType(view, R.id.v_oscc_img_grid, "field 'imageGrid'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        OrderSummaryCompactCardViewHolder target = this.target;
        // A second unbind finds target null and throws; the first call clears target before
        // releasing the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderNumber = null;
        target.date = null;
        target.amount = null;
        target.quantity = null;
        target.imageGrid = null;
    }
}
