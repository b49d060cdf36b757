/*
 * Shows one shipment summary row in a RecyclerView: name, address, item count, total amount and a
 * grid of product images. A tap anywhere on the root view goes to the IntCallback with e()'s
 * result. bind reads everything from a Shipment and expects its address to be non-null.
 */
package tortalor.it.tortalor.seller.shipments.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.utils.AppUtils;

public class ShipmentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.i_manshp_sh_name)
    MyTextView mName;
    @BindView(R.id.i_manshp_sh_item_count)
    MyTextView mItemCount;
    @BindView(R.id.i_manshp_sh_address)
    MyTextView mAddress;
    @BindView(R.id.i_manshp_sh_amount)
    MyTextView mOrderAmount;
    @BindView(R.id.i_manshp_sh_root)
    FrameLayout mRootView;
    @BindView(R.id.i_manshp_sh_img_container)
    FrameLayout mImageGrid;
    private Context mContext;

    public ShipmentViewHolder(View itemView, Context context, final IntCallback callback) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (callback != null) {
                    callback.onInt(getAdapterPosition());
                }
            }
        });
    }

    public void bind(Shipment s) {
        // With a shipment id, the name line combines id and recipient name through a format
        // string; an empty or null id falls back to the name alone.
        if (!TextUtils.isEmpty(s.getShipmentId())) {
            mName.setText(mContext.getString(R.string.shipment_number_with_name,
                    s.getShipmentId(), s.getAddress().getName()));
        } else {
            mName.setText(s.getAddress().getName());
        }
        mAddress.setText(s.getAddress().getAddressString());
        mItemCount.setText(AppUtils.getInstance().formatCount(s.getQuantity(), mContext.getString(R.string.item)));
        // The total amount is formatted as rupees using the holder's context.
        mOrderAmount.setText(AppUtils.getInstance().formatRupee(mContext, s.getTotalAmount()));

        // The previous grid is cleared first; null images then leave the container empty.
        mImageGrid.removeAllViews();
        if (s.getImages() != null) {
            // The grid view is built by ImageUrls from the image list and the context, then added
            // as a child of the container.
            mImageGrid.addView(ImageUrls.createImagesGrid(s.getImages(), mContext));
        }
    }
}
