/*
 * Shows the delivery address row of the wishlist, switching between a filled address with a change
 * button and a hint with an add button. Both buttons report through one IntCallback, sending 1 for
 * change and 2 for add.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.order.models.Address;

public class WishListAddressViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_wl_address_name)
    MyTextView mName;

    @BindView(R.id.i_wl_address_address)
    MyTextView mAddress;

    @BindView(R.id.i_wl_address_hint)
    MyTextView mHint;

    @BindView(R.id.i_wl_address_change_btn)
    MyTextView mChangeBtn;

    @BindView(R.id.i_wl_address_add_btn)
    MyTextView mAddBtn;

    /**
     * The listener is captured once here, and either button does nothing if it is null.
     */
    public WishListAddressViewHolder(View itemView, final IntCallback listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInt(1);
                }
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInt(2);
                }
            }
        });
    }



    /**
     * Every view's visibility is set in both branches, so a holder reused after showing an address
     * still switches cleanly to the empty state and back.
     */
    public void bind(Address address) {
        if (address != null) {
            mName.setVisibility(View.VISIBLE);
            mAddress.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);

            mName.setText(address.getName());
            mAddress.setText(address.getAddressString());

            mChangeBtn.setVisibility(View.VISIBLE);
            mAddBtn.setVisibility(View.GONE);
        } else {
            mName.setVisibility(View.GONE);
            mAddress.setVisibility(View.GONE);
            mHint.setVisibility(View.VISIBLE);

            mChangeBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
        }
    }

}
