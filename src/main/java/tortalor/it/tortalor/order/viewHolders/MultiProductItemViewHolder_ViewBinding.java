/*
 * Wires the quantity view holder's fields to the views inside its row layout, one lookup per field
 * by resource id, and lets the holder be released when unbound.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class MultiProductItemViewHolder_ViewBinding implements Unbinder {
    private MultiProductItemViewHolder target;

    /**
     * Runs from ButterKnife.bind in the holder's constructor, so all twelve fields are assigned
     * before the listeners there are attached to them.
     */
    public MultiProductItemViewHolder_ViewBinding(MultiProductItemViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.v_mpic_img, "field 'image'", SimpleDraweeView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.v_mpic_title, "field 'title'", MyTextView.class);
        target.minQuantity = Utils.findRequiredViewAsType(source, R.id.v_mpic_quantity, "field 'minQuantity'", MyTextView.class);
        target.pricePerUnit = Utils.findRequiredViewAsType(source, R.id.v_mpic_price, "field 'pricePerUnit'", MyTextView.class);
        target.addBtn = Utils.findRequiredViewAsType(source, R.id.v_mpic_add_btn, "field 'addBtn'", MyTextView.class);
        target.incrementBtn = Utils.findRequiredViewAsType(source, R.id.v_mpic_quantity_increment, "field 'incrementBtn'", MyTextView.class);
        target.decrementBtn = Utils.findRequiredViewAsType(source, R.id.v_mpic_quantity_decrement, "field 'decrementBtn'", MyTextView.class);
        target.selectedQuantity = Utils.findRequiredViewAsType(source, R.id.v_mpic_selected_quantity, "field 'selectedQuantity'", MyTextView.class);
        target.addCountWrapper = Utils.findRequiredViewAsType(source, R.id.v_mpic_add_count_wrapper, "field 'addCountWrapper'", RelativeLayout.class);
        target.priceChangedView = Utils.findRequiredViewAsType(source, R.id.v_mpic_price_changed, "field 'priceChangedView'", LinearLayout.class);
        target.priceChangedText = Utils.findRequiredViewAsType(source, R.id.v_mpic_price_change_text, "field 'priceChangedText'", MyTextView.class);
        target.priceChangedIcon = Utils.findRequiredViewAsType(source, R.id.v_mpic_price_change_icon, "field 'priceChangedIcon'", MyTextView.class);
    }

    /**
     * Only drops the reference to the holder; the holder's own view fields keep their views.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
