/*
 * Connects the return card holder's five fields to their views in the card layout by resource id,
 * and lets the holder be released afterwards.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class OrderProductReturnCardViewHolder_ViewBinding implements Unbinder {
    private OrderProductReturnCardViewHolder target;

    /**
     * Runs when the holder calls ButterKnife.bind, before its click and checkbox listeners are
     * set, so those fields are already assigned by then.
     */
    public OrderProductReturnCardViewHolder_ViewBinding(OrderProductReturnCardViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.v_oprc_title, "field 'title'", MyTextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.v_oprc_img, "field 'image'", SimpleDraweeView.class);
        target.returnInDays = Utils.findRequiredViewAsType(source, R.id.v_oprc_return_value, "field 'returnInDays'", MyTextView.class);
        target.warrantyInDays = Utils.findRequiredViewAsType(source, R.id.v_oprc_replace_value, "field 'warrantyInDays'", MyTextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.v_oprc_checkbox, "field 'checkbox'", CheckBox.class);
    }

    /**
     * Only clears the stored holder reference; the views stay assigned on the holder.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
