/*
 * Holds the header row of a RecyclerView list, whose only bound view is a create button; a click
 * on that button is forwarded to the IntCallback given at construction, passing it e()'s result.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;

public class MangeShipmentHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.i_manshp_hdr_create_btn)
    FrameLayout mCreateBtn;

    public MangeShipmentHeaderViewHolder(View itemView, final IntCallback callback) {
        super(itemView);
        // ButterKnife.bind must run before the listener is set, because it fills mCreateBtn;
        // without it the field stays null.
        ButterKnife.bind(this, itemView);

        mCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The callback may be null, and a click then does nothing instead of throwing.
                if (callback != null) {
                    callback.onInt(getAdapterPosition());
                }
            }
        });
    }
}
