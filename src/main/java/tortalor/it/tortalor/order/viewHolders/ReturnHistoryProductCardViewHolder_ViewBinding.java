/*
 * Fills the sixteen @BindView fields of ReturnHistoryProductCardViewHolder from the item view,
 * each by its resource id and with the class the field is declared as. ButterKnife.bind(this,
 * itemView) in the holder's constructor depends on this class, so a new @BindView field there
 * stays unfilled unless a matching line exists here. The fields are assigned directly, which
 * requires them to be package-private and this class to be in the same package.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ReturnHistoryProductCardViewHolder_ViewBinding implements Unbinder {
    private ReturnHistoryProductCardViewHolder target;

    public ReturnHistoryProductCardViewHolder_ViewBinding(ReturnHistoryProductCardViewHolder target, View source) {
        this.target = target;

        target.status = Utils.findRequiredViewAsType(source, R.id.v_rhpc_status, "field 'status'", MyTextView.class);
        target.newOrderMessage = Utils.findRequiredViewAsType(source, R.id.v_rhpc_new_order_info, "field 'newOrderMessage'", MyTextView.class);
        target.exchangeId = Utils.findRequiredViewAsType(source, R.id.v_rhpc_exchange_id, "field 'exchangeId'", MyTextView.class);
        target.productTitle = Utils.findRequiredViewAsType(source, R.id.v_rhpc_title, "field 'productTitle'", MyTextView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.v_rhpc_quantity, "field 'quantity'", MyTextView.class);
        target.quantityLabel = Utils.findRequiredViewAsType(source, R.id.v_rhpc_quantity_label, "field 'quantityLabel'", MyTextView.class);
        target.newOrderExpectedDateOrStatus = Utils.findRequiredViewAsType(source, R.id.v_rhpc_new_order_expected_date_or_status, "field 'newOrderExpectedDateOrStatus'", MyTextView.class);
        target.returnStatus = Utils.findRequiredViewAsType(source, R.id.v_rhpc_return_status, "field 'returnStatus'", MyTextView.class);
        target.expDateOrStatus = Utils.findRequiredViewAsType(source, R.id.v_rhpc_expected_date_or_status_label, "field 'expDateOrStatus'", MyTextView.class);
        target.returnAmountDate = Utils.findRequiredViewAsType(source, R.id.v_rhpc_return_amt_date, "field 'returnAmountDate'", MyTextView.class);
        target.btnNewOrder = Utils.findRequiredViewAsType(source, R.id.v_rhpc_new_order_button, "field 'btnNewOrder'", MyTextView.class);
        // Both containers are layouts rather than text views, and bindReturnItem toggles their
        // visibility to show or hide the new-order button and the status row.
        target.btnNewOrderContainer = Utils.findRequiredViewAsType(source, R.id.v_rhpc_new_order_button_container, "field 'btnNewOrderContainer'", FrameLayout.class);
        target.returnType = Utils.findRequiredViewAsType(source, R.id.v_rhpc_return_type, "field 'returnType'", MyTextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.v_rhpc_img, "field 'image'", SimpleDraweeView.class);
        target.returnStatusContainer = Utils.findRequiredViewAsType(source, R.id.v_rhpc_return_status_info, "field 'returnStatusContainer'", LinearLayout.class);
        // imgView is looked up as a TextView because the holder draws the status icon as text and
        // colours it with setTextColor.
        target.imgView = Utils.findRequiredViewAsType(source, R.id.v_rhpc_status_icon, "field 'imgView'", TextView.class);
    }

    @Override
    public void unbind() {
        ReturnHistoryProductCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.status = null;
        target.newOrderMessage = null;
        target.exchangeId = null;
        target.productTitle = null;
        target.quantity = null;
        target.quantityLabel = null;
        target.newOrderExpectedDateOrStatus = null;
        target.returnStatus = null;
        target.expDateOrStatus = null;
        target.returnAmountDate = null;
        target.btnNewOrder = null;
        target.btnNewOrderContainer = null;
        target.returnType = null;
        target.image = null;
        target.returnStatusContainer = null;
        target.imgView = null;
    }
}
