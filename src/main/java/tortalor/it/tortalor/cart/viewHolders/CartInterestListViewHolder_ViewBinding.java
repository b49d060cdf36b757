/*
 * Fills and clears the three view fields of CartInterestListViewHolder by id; ButterKnife.bind
 * runs the constructor. Each lookup is required, so a missing view or a view of the wrong type
 * throws an error naming the field.
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CartInterestListViewHolder_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind, which is how a second call is detected.
     */
    private CartInterestListViewHolder target;

    /**
     * The holder's bound fields are package-private so that this class, in the same package, can
     * assign them.
     */
    public CartInterestListViewHolder_ViewBinding(CartInterestListViewHolder target, View source) {
        this.target = target;

        target.mInterestItemCount = Utils.findRequiredViewAsType(source, R.id.v_csi_interest_count, "field 'mInterestItemCount'", MyTextView.class);
        target.mInterestProductsBanner = Utils.findRequiredViewAsType(source, R.id.v_csi_interest_list_container, "field 'mInterestProductsBanner'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_csi_rv, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CartInterestListViewHolder target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to its views.
        target.mInterestItemCount = null;
        target.mInterestProductsBanner = null;
        target.mRecyclerView = null;
    }
}
