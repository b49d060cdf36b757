/*
 * Renders one return or exchange request in the return-history list: product image and name, an
 * optional exchange number, the quantity, an expected date or status, and a status row styled by
 * the request's status text. The constructor reads the theme colour from the "application" shared
 * preferences, binds the views and wires the new-order button to open "order/<orderId>" for the
 * request at index e() of the shared list. bindReturnItem takes the holder as a parameter and sets
 * most views through it. It picks the status styling by matching a few fixed status strings,
 * ignoring case.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.models.ExchangeRequest;
import tortalor.it.tortalor.utils.AppUtils;

public class ReturnHistoryProductCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_rhpc_status)
    MyTextView status;
    @BindView(R.id.v_rhpc_new_order_info)
    MyTextView newOrderMessage;
    @BindView(R.id.v_rhpc_exchange_id)
    MyTextView exchangeId;
    @BindView(R.id.v_rhpc_img)
    SimpleDraweeView image;
    @BindView(R.id.v_rhpc_title)
    MyTextView productTitle;
    @BindView(R.id.v_rhpc_quantity)
    MyTextView quantity;
    @BindView(R.id.v_rhpc_quantity_label)
    MyTextView quantityLabel;
    @BindView(R.id.v_rhpc_new_order_expected_date_or_status)
    MyTextView newOrderExpectedDateOrStatus;
    @BindView(R.id.v_rhpc_return_status)
    MyTextView returnStatus;
    @BindView(R.id.v_rhpc_expected_date_or_status_label)
    MyTextView expDateOrStatus;
    @BindView(R.id.v_rhpc_return_amt_date)
    MyTextView returnAmountDate;
    @BindView(R.id.v_rhpc_new_order_button)
    MyTextView btnNewOrder;
    @BindView(R.id.v_rhpc_new_order_button_container)
    FrameLayout btnNewOrderContainer;
    @BindView(R.id.v_rhpc_return_type)
    MyTextView returnType;
    @BindView(R.id.v_rhpc_return_status_info)
    LinearLayout returnStatusContainer;
    @BindView(R.id.v_rhpc_status_icon)
    TextView imgView;
    /**
     * Holds a hex colour string that defaults to "#000000" when no colorPrimary is stored.
     * Color.parseColor turns it into a colour and throws IllegalArgumentException on a malformed
     * value.
     */
    private String primaryColor;
    private Context context;

    public ReturnHistoryProductCardViewHolder(View itemView, final List<ExchangeRequest> exchangeRequests, Context context) {
        super(itemView);
        this.context = context;
        SharedPreferences pref = context.getSharedPreferences("application", Activity.MODE_PRIVATE);
        primaryColor = pref.getString("colorPrimary", "#000000");
        // Must run before btnNewOrder is used below.
        ButterKnife.bind(this, itemView);

        btnNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Looks the request up at click time instead of capturing one, so the list must
                // still hold that request at that index when the user taps.
                DeepLinkRouter.openLink("order/" + exchangeRequests.get(getAdapterPosition()).getOrderId(), context);
            }
        });

    }


    public void bindReturnItem(ReturnHistoryProductCardViewHolder holder, ExchangeRequest item, Context context) {
        ImageUrls.loadImage(item.getProductInfo().getImage(), holder.image, "small");
        holder.productTitle.setText(item.getProductInfo().getName());

        // A null id and an empty id are both treated as absent, and either one hides the line.
        if (item.getExchangeId() != null && !item.getExchangeId().isEmpty()) {
            holder.exchangeId.setVisibility(View.VISIBLE);
            holder.exchangeId.setText(context.getResources().getString(R.string.exchange_number) + item.getExchangeId());
        } else {
            holder.exchangeId.setVisibility(View.GONE);
        }

        // An order id of 0 hides the new-order message, and any other value shows it.
        if (item.getOrderId() == 0) {
            holder.newOrderMessage.setVisibility(View.GONE);
        } else {
            holder.newOrderMessage.setVisibility(View.VISIBLE);
        }

        // When some quantity is approved, the label switches and the value shows approved of
        // requested, so 2 approved of 5 gives "2 of 5". Otherwise only the requested count
        // appears, such as "5".
        if (item.getQuantityApproved() > 0) {
            quantityLabel.setText(context.getString(R.string.quantity_approved_cap));
            holder.quantity.setText(item.getQuantityApproved() + " of " + item.getQuantityRequested());
        } else {
            quantityLabel.setText(context.getString(R.string.quantity_capitalize));
            holder.quantity.setText("" + item.getQuantityRequested());
        }

        // With an expected date, the label reads expected date and the value is the formatted
        // date. Without one, the label changes to status, the value is cleared, and the status
        // branches below may fill it.
        if (item.getOrderExpectedDate() != null && !item.getOrderExpectedDate().isEmpty()) {
            holder.expDateOrStatus.setText(context.getString(R.string.expected_date_cap));
            holder.newOrderExpectedDateOrStatus.setText(AppUtils.getInstance().formatMediumDate(item.getOrderExpectedDate()));
        } else {
            holder.expDateOrStatus.setText(context.getString(R.string.status));
            holder.newOrderExpectedDateOrStatus.setText("");
        }
        holder.btnNewOrderContainer.setVisibility(View.VISIBLE);
        holder.returnStatusContainer.setVisibility(View.VISIBLE);

        // getStatus() must not be null, because equalsIgnoreCase is called on it. The first
        // matching branch wins. The refund and scheduled-pickup branches show the status row with
        // an amount or a date and hide the new-order button.
        if (item.getStatus().equalsIgnoreCase("Refund Initiated")) {
            holder.imgView.setTextColor(Color.parseColor(primaryColor));
            holder.btnNewOrderContainer.setVisibility(View.GONE);
            holder.returnStatusContainer.setVisibility(View.VISIBLE);
            // For example, a refund amount of 250 with status "Refund Initiated" gives the
            // rupee_logo string followed by "250 Refund Initiated".
            holder.returnStatus.setText(context.getString(R.string.rupee_logo) + item.getRefundAmount() + " " + item.getStatus());
            holder.newOrderExpectedDateOrStatus.setText(AppUtils.getInstance().capitalize(item.getType()));
        } else if (item.getStatus().equalsIgnoreCase("Pickup Scheduled") && item.getQuantityPicked() <= 0) {
            holder.imgView.setTextColor(Color.parseColor(primaryColor));
            holder.btnNewOrderContainer.setVisibility(View.GONE);
            holder.returnStatusContainer.setVisibility(View.VISIBLE);
            holder.returnStatus.setText(item.getStatus() + ": " + AppUtils.getInstance().formatMediumDate(item.getPickupDate()));
            holder.newOrderExpectedDateOrStatus.setText(AppUtils.getInstance().capitalize(item.getType()));
        } else if (item.getStatus().equalsIgnoreCase("Replacement Approved")) {
            // Uses a fixed green colour resource and the tick icon text instead of the theme
            // colour. Container visibility is not touched here, so the containers stay as set
            // above.
            holder.imgView.setTextColor(ContextCompat.getColor(this.context, R.color.tealish_green_three));
            holder.imgView.setText(R.string.icon_tick);
            holder.returnStatus.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Replace Requested")) {
            holder.imgView.setTextColor(Color.parseColor(primaryColor));
            holder.returnStatus.setText(item.getStatus());
            holder.btnNewOrderContainer.setVisibility(View.GONE);
        } else {
            // Any status not matched above hides the whole status row.
            holder.returnStatusContainer.setVisibility(View.GONE);
        }
    }
}
