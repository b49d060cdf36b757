/*
 * Fills and clears all sixteen view fields of CartProductViewHolder; ButterKnife.bind runs the
 * constructor. Each view is looked up by id and cast to the field's declared type, failing with
 * the field name if the layout lacks it or the type differs. unbind reverses this once and refuses
 * to run a second time.
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CartProductViewHolder_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind, which lets a repeated call be detected.
     */
    private CartProductViewHolder target;

    /**
     * The holder's fields are package-private so this class, in the same package, can assign them
     * directly.
     */
    public CartProductViewHolder_ViewBinding(CartProductViewHolder target, View source) {
        this.target = target;

        // Adding a @BindView field to the holder needs a matching line here and in unbind, with
        // the same id and type.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_img, "field 'mImage'", SimpleDraweeView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_name, "field 'mName'", MyTextView.class);
        target.priceLabel = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_amount_label, "field 'priceLabel'", MyTextView.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_amount_val, "field 'mAmount'", MyTextView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_qty_val, "field 'quantity'", MyTextView.class);
        // Container views are cast to LinearLayout or RelativeLayout, so changing a container's
        // type in the layout makes this lookup throw.
        target.priceChanged = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_price_change, "field 'priceChanged'", LinearLayout.class);
        target.priceChangedText = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_price_change_text, "field 'priceChangedText'", MyTextView.class);
        target.priceChangedIcon = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_price_change_icon, "field 'priceChangedIcon'", MyTextView.class);
        target.btnWrapper = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_btn_wrapper, "field 'btnWrapper'", LinearLayout.class);
        target.removeItem = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_btn_remove, "field 'removeItem'", LinearLayout.class);
        target.editItem = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_btn_edit, "field 'editItem'", LinearLayout.class);
        // The multi-product views are always looked up, even though bind hides them for single
        // products.
        target.multiProductStatusView = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_multi_status, "field 'multiProductStatusView'", RelativeLayout.class);
        target.multiProductDesc = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_multi_desc, "field 'multiProductDesc'", MyTextView.class);
        target.multiProductStatusText = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_multi_status_text, "field 'multiProductStatusText'", MyTextView.class);
        target.multiProductStatusIcon = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_multi_status_icon, "field 'multiProductStatusIcon'", MyTextView.class);
        target.multiProductActionText = Utils.findRequiredViewAsType(source, R.id.i_cart_prd_multi_action_text, "field 'multiProductActionText'", MyTextView.class);
    }

    @Override
    public void unbind() {
        CartProductViewHolder target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the holder no longer references
        // its views.
        target.mImage = null;
        target.mName = null;
        target.priceLabel = null;
        target.mAmount = null;
        target.quantity = null;
        target.priceChanged = null;
        target.priceChangedText = null;
        target.priceChangedIcon = null;
        target.btnWrapper = null;
        target.removeItem = null;
        target.editItem = null;
        target.multiProductStatusView = null;
        target.multiProductDesc = null;
        target.multiProductStatusText = null;
        target.multiProductStatusIcon = null;
        target.multiProductActionText = null;
    }
}
