/*
 * Binds the footer row under one seller's cart group: it shows minimum order, delivery charge,
 * warning text and group total from a SellerCartSummary, and handles the checkout button. The
 * click handler reads the row's summary from the shared adapter list at click time rather than
 * from the last bind(), so both must agree on which position holds a SellerCartSummary. Checkout
 * is reported through the StringCallback as the seller's id; a blocked checkout shows the warning
 * text in a toast instead.
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.models.SellerCartSummary;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.utils.AppUtils;

public class CartSellerFooterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_csf_info)
    LinearLayout mInfo;

    @BindView(R.id.i_csf_min_order_val)
    MyTextView mMinOrder;

    @BindView(R.id.i_csf_delivery_val)
    MyTextView mDeliveryCharge;

    @BindView(R.id.i_csf_amount)
    MyTextView mAmount;

    @BindView(R.id.i_csf_submit_btn)
    LinearLayout mSubmitBtn;

    @BindView(R.id.warning_text_container)
    LinearLayout warning_text_container;

    @BindView(R.id.warning_text)
    TextView warning_text;

    /**
     * Kept from the constructor and used for resource colours, rupee formatting and the toast.
     */
    private Context context;

    /**
     * itemList is the adapter's backing list and is read again on every click, so the entry at
     * this holder's position must be a SellerCartSummary or the cast throws. A null callback makes
     * the button do nothing at all, not even show the warning toast.
     */
    public CartSellerFooterViewHolder(View itemView, Context parentContext, List<Object> itemList,
                                      final StringCallback callback) {
        super(itemView);
        context = parentContext;
        ButterKnife.bind(this, itemView);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or re-laid-out, so there is no list
                // entry to read.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (callback != null) {
                    // The background set in bind() only changes the look; the button stays
                    // clickable, so the allowed/blocked decision is made here again from the
                    // current summary.
                    if (((SellerCartSummary) itemList.get(getAdapterPosition()))
                            .allowCheckout()) {
                        callback.onString(((SellerCartSummary) itemList.get(getAdapterPosition()))
                                .getSeller().getId());
                    } else {
                        // The same warning text that bind() shows inline is repeated in the toast
                        // when checkout is blocked.
                        Toast.makeText(context,
                                ((SellerCartSummary) itemList.get(getAdapterPosition()))
                                        .getWarningText(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Two different delivery charges are used: the seller's configured charge decides whether the
     * info block appears at all, and the summary's charge decides what it shows. For example,
     * seller charge 40 with a summary charge of 0 shows the block with minimum order and a green
     * FREE, while seller charge 0 hides the block whatever the summary holds.
     */
    public void bind(SellerCartSummary summary) {
        // Toggle Min Orders and Delivery as per store's setting
        if (summary.getSeller().getDeliveryCharge() == 0) {
            mInfo.setVisibility(View.GONE);
        } else {
            mInfo.setVisibility(View.VISIBLE);
            mMinOrder.setText(AppUtils.getInstance().formatRupeeInt(context, summary.getSeller().getMinOrder()));
            // A summary charge of zero or below falls to the FREE branch.
            if (summary.getDeliveryCharge() > 0) {
                mDeliveryCharge.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                mDeliveryCharge.setText(AppUtils.getInstance().formatRupee(context, summary.getDeliveryCharge()));
            } else {
                mDeliveryCharge.setTextColor(context.getResources().getColor(R.color.colorGreen));
                // The colour is set in both branches because recycled rows keep whatever colour
                // the previous bind left.
                mDeliveryCharge.setText("FREE");
            }
        }

        // getWarningText() must not return null, since isEmpty() is called on it directly; an
        // empty string hides the warning row.
        if (summary.getWarningText().isEmpty()) {
            warning_text_container.setVisibility(View.GONE);
        } else {
            warning_text_container.setVisibility(View.VISIBLE);
            warning_text.setText(summary.getWarningText());
        }

        // Orange marks an allowed checkout and the disabled background a blocked one, mirroring
        // the check in the click handler.
        if (summary.allowCheckout()) {
            mSubmitBtn.setBackgroundResource(R.drawable.accent_orange_2dp_corner);
        } else {
            mSubmitBtn.setBackgroundResource(R.drawable.disabled_bg_2dp_corner);
        }

        // The total is written on every bind so a recycled row never shows another seller's
        // amount.
        mAmount.setText(AppUtils.getInstance().formatRupee(context, summary.getTotal()));
    }
}
