/*
 * Shows one order summary as a clickable card with an order label, item count, date, styled total,
 * an image grid and a payment banner. The constructor binds the views and reports each tap as the
 * adapter position through an IntCallback; bind fills the views from an OrderSummary, and viewMode
 * picks between mode 0 and mode 3 wording for the label and the banner.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.models.OrderSummary;
import tortalor.it.tortalor.utils.AppUtils;

public class OrderSummaryCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_osc_order_id)
    MyTextView orderId;

    @BindView(R.id.v_osc_item_count)
    MyTextView itemCount;

    @BindView(R.id.v_osc_date)
    MyTextView orderDate;

    @BindView(R.id.v_osc_amount)
    MyTextView orderAmount;

    @BindView(R.id.v_osc_root)
    LinearLayout rootView;

    @BindView(R.id.v_osc_img_container)
    FrameLayout imageGrid;

    @BindView(R.id.v_osc_payment_pending)
    LinearLayout mPaymentPendingLayout;

    @BindView(R.id.v_osc_payment_pending_text)
    MyTextView mPaymentPendingText;

    /**
     * Fixed per holder; bind handles only modes 0 and 3, and any other value leaves the order id
     * text and banner text as an earlier bind set them.
     */
    private int viewMode;

    public OrderSummaryCardViewHolder(final View view, final Context context, List<OrderSummary> orders, final IntCallback listener, int viewMode) {
        super(view);
        ButterKnife.bind(this, view);
        this.viewMode = viewMode;
        // The position is read when the card is tapped; NO_POSITION, seen while the holder is
        // being removed or is not yet laid out, is ignored, and a null listener makes taps do
        // nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (listener != null) {
                    listener.onInt(getAdapterPosition());
                }
            }
        });
    }

    public void bind(OrderSummary order, Context context) {
        // Mode 0 shows the order number prefix string and the id in capitals; mode 3 shows "name
        // (#id)" without caps, e.g. user "user1" and id 42 give "user1 (#42)".
        if (viewMode == 0) {
            orderId.setText(context.getResources().getString(R.string.order_number_hash_symbol) + order.getOrderId());
            orderId.setAllCaps(true);
        } else if (viewMode == 3) {
            orderId.setText(order.getUsername() + " (#" + order.getOrderId() + ")");
            orderId.setAllCaps(false);
        }
        // The items string is appended straight after the count, so any space must be part of that
        // string.
        itemCount.setText(order.getItemCount() + context.getResources().getString(R.string.items));
        orderDate.setText(AppUtils.getInstance().formatLongDate(order.getOrderTime()));
        orderAmount.setText(AppUtils.getInstance().buildStyledPrice(context, order.getTotalAmount(), "font_reg"));

        // Each bind clears the previous grid before adding the grid for this order.
        imageGrid.removeAllViews();
        if (order.getImageUrls() != null) {
            imageGrid.addView(ImageUrls.createImagesGrid(order.getImageUrls(), context));
        }

        // Payment status is compared case-insensitively; "pending" and "completed" both show the
        // banner with text that depends on the mode, and anything else, including empty or null,
        // hides it.
        if (!TextUtils.isEmpty(order.getPaymentStatus()) && order.getPaymentStatus().equalsIgnoreCase("pending")) {
            mPaymentPendingLayout.setVisibility(View.VISIBLE);
            if (viewMode == 0) {
                mPaymentPendingText.setText(context.getString(R.string.payment_pending));
            } else if (viewMode == 3) {
                mPaymentPendingText.setText(context.getString(R.string.payment_pending_from_buyer));
            }
        } else if (!TextUtils.isEmpty(order.getPaymentStatus()) && order.getPaymentStatus().equalsIgnoreCase("completed")) {
            mPaymentPendingLayout.setVisibility(View.VISIBLE);
            if (viewMode == 0) {
                mPaymentPendingText.setText(context.getString(R.string.payment_confirmation_pending_from_seller));
            } else if (viewMode == 3) {
                mPaymentPendingText.setText(context.getString(R.string.buyer_has_updated_payment_details));
            }
        } else {
            mPaymentPendingLayout.setVisibility(View.GONE);
        }
    }

}
