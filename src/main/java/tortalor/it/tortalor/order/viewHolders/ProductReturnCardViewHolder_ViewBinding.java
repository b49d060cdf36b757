/*
 * Fills each @BindView field of ProductReturnCardViewHolder from the item view by resource id and
 * declared class. ButterKnife.bind in the holder's constructor relies on it, and because the
 * fields are written directly they must stay package-private, with this class in the same package.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ProductReturnCardViewHolder_ViewBinding implements Unbinder {
    private ProductReturnCardViewHolder target;

    public ProductReturnCardViewHolder_ViewBinding(ProductReturnCardViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.v_prc_title, "field 'title'", MyTextView.class);
        target.lastOrderedOn = Utils.findRequiredViewAsType(source, R.id.v_prc_last_date, "field 'lastOrderedOn'", MyTextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.v_prc_img, "field 'image'", SimpleDraweeView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.v_prc_checkbox, "field 'checkbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        ProductReturnCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.lastOrderedOn = null;
        target.image = null;
        target.checkbox = null;
    }
}
