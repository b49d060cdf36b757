/*
 * Builds the footer row for a seller group, showing the total amount, the seller's minimum order
 * and delivery charge, and a submit button. The constructor sets the button's text and background
 * once, since they are the same for every row, and reports taps with the row's adapter position.
 * bind fills the amounts from a SellerFooter.
 */
package tortalor.it.tortalor.showcase.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.showcase.models.SellerFooter;
import tortalor.it.tortalor.utils.AppUtils;

public class WishlistSellerFooterViewHolder extends RecyclerView.ViewHolder {

    /*Amount*/
    @BindView(R.id.i_wsf_amount)
    MyTextView mAmount;

    /*Info*/
    @BindView(R.id.i_wsf_info)
    LinearLayout mInfo;

    @BindView(R.id.i_wsf_profile_img)
    SimpleDraweeView mImage;
    @BindView(R.id.i_wsf_min_order_val)
    MyTextView mMinOrder;
    @BindView(R.id.i_wsf_delivery_val)
    MyTextView mDeliveryCharge;

    /*Submit*/
    @BindView(R.id.i_wsf_submit_btn)
    LinearLayout mSubmitBtn;
    @BindView(R.id.i_wsf_submit_text)
    MyTextView mSubmitText;

    private Context context;

    public WishlistSellerFooterViewHolder(View itemView, final Context context, final IntCallback listener) {
        super(itemView);

        // Stored here because bind needs it for strings and rupee formatting.
        this.context = context;

        ButterKnife.bind(this, itemView);
        mSubmitText.setText(context.getString(R.string.submit_interest));
        mSubmitBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_gradient_2dp_corner));

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a valid position there is nothing to report, so taps during removal or
                // layout are dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (listener != null) {
                    listener.onInt(getAdapterPosition());
                }
            }
        });
    }


    public void bind(SellerFooter sellerFooter) {
        // The info block is hidden only when both values are zero. If either is nonzero, for
        // example a minimum order of 0 and a delivery charge of 40, both values show, including
        // the zero.
        if (sellerFooter.getSeller().getMinOrder() == 0 && sellerFooter.getSeller().getDeliveryCharge() == 0) {
            mInfo.setVisibility(View.GONE);
        } else {
            mInfo.setVisibility(View.VISIBLE);
            String profilePictureUrl = sellerFooter.getSeller().getProfilePictureUrl();
            // A null URL passes null instead of calling Uri.parse on it.
            mImage.setImageURI(profilePictureUrl != null ? Uri.parse(profilePictureUrl) : null);
            mMinOrder.setText(AppUtils.getInstance().formatCount(sellerFooter.getSeller().getMinOrder(), context.getString(R.string.unit)));
            mDeliveryCharge.setText(AppUtils.getInstance().formatRupee(context, sellerFooter.getSeller().getDeliveryCharge()));
        }
        // The total is set outside the branch, so it updates on every bind whether or not the info
        // block shows.
        mAmount.setText(AppUtils.getInstance().formatRupee(context, sellerFooter.getTotalAmount()));
    }
}
