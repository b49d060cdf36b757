/*
 * Attaches and detaches the three header views of a CartSellerHeaderViewHolder with ButterKnife,
 * filling the fields from the row view on construction and clearing them on unbind().
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CartSellerHeaderViewHolder_ViewBinding implements Unbinder {
    private CartSellerHeaderViewHolder target;

    /**
     * Each view is required and type-checked, so a missing ID or a wrong view class raises an
     * exception that names the field.
     */
    public CartSellerHeaderViewHolder_ViewBinding(CartSellerHeaderViewHolder target, View source) {
        this.target = target;

        target.mImage = Utils.findRequiredViewAsType(source, R.id.i_csh_profile_img, "field 'mImage'", SimpleDraweeView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.i_csh_title, "field 'mTitle'", MyTextView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.i_csh_text, "field 'mText'", MyTextView.class);
    }

    @Override
    public void unbind() {
        CartSellerHeaderViewHolder target = this.target;
        // Only the first unbind() succeeds; later calls throw because the target was already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImage = null;
        target.mTitle = null;
        target.mText = null;
    }
}
