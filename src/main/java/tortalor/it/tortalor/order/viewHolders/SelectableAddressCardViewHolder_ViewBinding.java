/*
 * Fills the eight @BindView fields of SelectableAddressCardViewHolder from the item view by
 * resource id and declared class. ButterKnife.bind in the holder's constructor depends on this
 * class, and the direct field writes need package-private fields in this same package.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class SelectableAddressCardViewHolder_ViewBinding implements Unbinder {
    private SelectableAddressCardViewHolder target;

    public SelectableAddressCardViewHolder_ViewBinding(SelectableAddressCardViewHolder target, View source) {
        this.target = target;

        // mCheckBox has to be filled here before the holder's constructor sets its drawable and
        // click listener, which happens right after ButterKnife.bind returns.
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.v_sac_checkbox, "field 'mCheckBox'", CheckBox.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.v_sac_name, "field 'mName'", MyTextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.v_sac_address, "field 'mAddress'", MyTextView.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.v_sac_phone, "field 'mPhone'", MyTextView.class);
        target.mRemoveBtn = Utils.findRequiredViewAsType(source, R.id.v_sac_remove_btn, "field 'mRemoveBtn'", LinearLayout.class);
        target.mEditBtn = Utils.findRequiredViewAsType(source, R.id.v_sac_edit_btn, "field 'mEditBtn'", LinearLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.v_sac_content, "field 'mRootView'", RelativeLayout.class);
        target.mBtnsContainer = Utils.findRequiredViewAsType(source, R.id.v_sac_btns_container, "field 'mBtnsContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SelectableAddressCardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckBox = null;
        target.mName = null;
        target.mAddress = null;
        target.mPhone = null;
        target.mRemoveBtn = null;
        target.mEditBtn = null;
        target.mRootView = null;
        target.mBtnsContainer = null;
    }
}
