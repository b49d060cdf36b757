/*
 * Fills the five @BindView fields of ShipmentCardViewHolder, including the clickable root layout,
 * from the item view by resource id. ButterKnife.bind in the holder's constructor relies on this
 * class, and the direct writes need the fields to be package-private in this package.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ShipmentCardViewHolder_ViewBinding implements Unbinder {
    private ShipmentCardViewHolder target;

    public ShipmentCardViewHolder_ViewBinding(ShipmentCardViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.v_shc_title, "field 'title'", MyTextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.v_shc_date, "field 'date'", MyTextView.class);
        target.details = Utils.findRequiredViewAsType(source, R.id.v_shc_details, "field 'details'", MyTextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.v_shc_status, "field 'status'", MyTextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.v_shc_root, "field 'rootView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ShipmentCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.date = null;
        target.details = null;
        target.status = null;
        target.rootView = null;
    }
}
