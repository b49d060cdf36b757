/*
 * Shows one shipment of an order as a card in a RecyclerView and lets the user cancel it or have
 * it left with a neighbour. The constructor runs once per holder: it binds the views, sets up a
 * nested product list and wires the two buttons. Each bind fills the card and calls bindProducts,
 * which calls addTrackingRows, so the product list, the more-items link and the tracking rows are
 * rebuilt on every bind. Both click handlers read their shipment from the shared shipments list at
 * the holder's current adapter position, so that list must match what the adapter shows.
 * Cancelling runs from a reason dialog through requestCancellation to a loader dialog and a
 * network call, and the context must be an AppCompatActivity.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.adapters.ProductCardAdapter;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.order.dialogs.CancellationLoaderDialog;
import tortalor.it.tortalor.order.dialogs.CancellationReasonDialog;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.models.OrderProduct;
import tortalor.it.tortalor.order.models.Shipment;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderShipmentCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Bound fields stay package-private because ButterKnife's binding class in the same package
     * assigns them directly; making them private would break that assignment.
     */
    @BindView(R.id.v_osc_status)
    MyTextView status;

    @BindView(R.id.v_osc_title)
    MyTextView title;

    @BindView(R.id.v_osc_delivery_date)
    MyTextView deliveryDate;

    @BindView(R.id.v_osc_quantity)
    MyTextView quantity;

    @BindView(R.id.v_osc_total_amount)
    MyTextView totalAmount;

    @BindView(R.id.v_osc_shipped_by_val)
    MyTextView shippedBy;

    /**
     * Wraps the shippedBy text and is shown only when the vendor name is non-empty.
     */
    @BindView(R.id.v_osc_status_container)
    RelativeLayout shippedByContainer;

    /**
     * Courier name and tracking number block, shown only when both the vendor name and the
     * tracking id are non-empty.
     */
    @BindView(R.id.v_osc_shipment_vendor)
    RelativeLayout vendorSection;

    @BindView(R.id.v_osc_courier_name_val)
    MyTextView courierName;

    @BindView(R.id.v_osc_tracking_num_val)
    MyTextView trackingNum;

    @BindView(R.id.v_osc_cancel_btn)
    MyTextView cancelBtn;

    @BindView(R.id.v_osc_leave_btn)
    MyTextView leaveNeighbourBtn;

    @BindView(R.id.v_acc_title)
    MyTextView shippingAddressTitle;

    @BindView(R.id.v_acc_address)
    MyTextView shippingAddress;

    @BindView(R.id.v_osc_more_items)
    MyTextView moreItemsView;

    @BindView(R.id.v_osc_tracking_section)
    LinearLayout trackingSection;

    /**
     * Receives one inflated row per tracking entry; its parent, trackingViewParent, is hidden when
     * a shipment has no tracking info.
     */
    @BindView(R.id.v_osc_tracking_current_status)
    LinearLayout trackingView;

    @BindView(R.id.f_osc_shipping_addr)
    RelativeLayout shippingAddressCard;

    @BindView(R.id.v_osc_tracking_current_status_parent)
    FrameLayout trackingViewParent;

    @BindView(R.id.v_osc_products_rv)
    RecyclerView productsRv;

    /**
     * Created once in the constructor and reused across binds; each bind replaces its products
     * through setProducts.
     */
    private ProductCardAdapter productsAdapter;

    /**
     * Holds the most recently opened reason dialog so the reason callback can dismiss it before
     * the cancellation is sent.
     */
    private CancellationReasonDialog cancelDialog;

    /**
     * When false, bindProducts forces the count it passes to the adapter to zero, so the
     * more-items link never appears.
     */
    private boolean showMoreItems;

    /**
     * Text colours of the status view as inflated, captured before any bind so a later bind can
     * restore them after a cancelled shipment has turned the status red.
     */
    private ColorStateList defaultStatusColors;

    /**
     * Because this runs once per holder and not once per bind, the click handlers must not capture
     * a shipment; they look it up in shipments by getAdapterPosition when clicked. The context is
     * later cast to AppCompatActivity.
     */
    public OrderShipmentCardViewHolder(View view, final Context context, final List<Shipment> shipments, boolean showMoreItems) {
        super(view);
        ButterKnife.bind(this, view);

        this.showMoreItems = showMoreItems;
        this.defaultStatusColors = status.getTextColors();

        LinearLayoutManager productLm = new LinearLayoutManager(context);

        productsRv.setLayoutManager(productLm);

        // The divider drawable replaces the default one and is drawn between rows along the layout
        // manager's orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(productsRv.getContext(), productLm.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_half_dp_black_o_10));
        productsRv.addItemDecoration(dividerItemDecoration);
        // Starts with an empty list; the real products arrive on each bind through setProducts.
        productsAdapter = new ProductCardAdapter(new ArrayList<OrderProduct>(), 1, 0, context);
        productsRv.setAdapter(productsAdapter);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every click and stored in cancelDialog, replacing any
                // earlier one.
                cancelDialog = CancellationReasonDialog.newInstance(context, null);
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onString(String reason) {
                        if (cancelDialog != null && cancelDialog.getDialog().isShowing()) {
                            cancelDialog.dismiss();
                        }
                        // By the time a reason arrives the holder may have been removed or be
                        // awaiting layout; NO_POSITION then drops the request instead of indexing
                        // the list with -1.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        requestCancellation(shipments.get(getAdapterPosition()), OrderShipmentCardViewHolder.this, context, reason);
                    }
                };
                cancelDialog.setReasonListener(callback);
                // The transaction is added to the back stack, so the back button closes the
                // dialog.
                cancelDialog.show(((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null), null);
            }
        });

        leaveNeighbourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard getAdapterPosition would give NO_POSITION (-1), and
                // shipments.get would throw.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                AddressFragment fragment = new AddressFragment();
                // The adapter position is passed along with the shipment id and the delivery
                // pincode, city and state; these keys must match the ones the address fragment
                // reads.
                Bundle args = new Bundle();
                args.putString("fragmentTitle", "Enter neighbour's address");
                args.putBoolean("isLeaveWithNeighbour", true);
                args.putString("shipmentId", shipments.get(getAdapterPosition()).getId());
                args.putInt("shipmentAdapterPosition", getAdapterPosition());
                args.putString("pinCode", shipments.get(getAdapterPosition()).getDeliveryAddress().getPincode());
                args.putString("city", shipments.get(getAdapterPosition()).getDeliveryAddress().getCity());
                args.putString("state", shipments.get(getAdapterPosition()).getDeliveryAddress().getState());
                // After the arguments are set, the fragment is added, not replaced, into the
                // activity's a_o_root container with slide animations on enter and pop, and it
                // goes on the back stack so back removes it.
                fragment.setArguments(args);
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom).add(R.id.a_o_root, fragment).addToBackStack(null).commit();
            }
        });
    }

    /**
     * Writes into the views of the holder argument; position is not read here.
     */
    public void bind(final OrderShipmentCardViewHolder holder, final Shipment shipment, final Context context, int position) {
        // Capitalises only the first character, e.g. "shipped" shows as "Shipped"; the status must
        // be at least one character long.
        holder.status.setText(shipment.getStatus().substring(0, 1).toUpperCase() + shipment.getStatus().substring(1));
        holder.title.setText("Shipment #" + shipment.getId());
        // Leave-with-neighbour shipments show their delivery address instead of the neighbour
        // button; the cancellation branch below can hide both again because it runs later.
        if (shipment.isLeaveWithNeighbour()) {
            holder.leaveNeighbourBtn.setVisibility(View.GONE);
            holder.shippingAddressCard.setVisibility(View.VISIBLE);
            holder.shippingAddressTitle.setText("Delivery Address");
            holder.shippingAddress.setText(shipment.getDeliveryAddress().getAddressStringWithNameAndPhone());
        } else {
            holder.leaveNeighbourBtn.setVisibility(View.VISIBLE);
            holder.shippingAddressCard.setVisibility(View.GONE);
        }

        // The courier block needs both a vendor name and a tracking id, while the shipped-by row
        // below needs only the vendor name.
        if (shipment.getVendorName().isEmpty() || shipment.getTrackingId().isEmpty()) {
            holder.vendorSection.setVisibility(View.GONE);
        } else {
            holder.vendorSection.setVisibility(View.VISIBLE);
            holder.courierName.setText(shipment.getVendorName());
            holder.trackingNum.setText(shipment.getTrackingId());
        }

        if (TextUtils.isEmpty(shipment.getVendorName())) {
            holder.shippedByContainer.setVisibility(View.GONE);
        } else {
            holder.shippedByContainer.setVisibility(View.VISIBLE);
            holder.shippedBy.setText(shipment.getVendorName());
        }

        // Matched case-insensitively against both spellings of a requested cancellation and
        // against cancelled; all three turn the status red.
        if (shipment.getStatus().equalsIgnoreCase("Cancel_requested") || shipment.getStatus().equalsIgnoreCase("Cancel requested") || shipment.getStatus().equalsIgnoreCase("cancelled")) {
            // With or without tracking info, the tracking section and the cancel, neighbour and
            // address views are hidden.
            if (shipment.getTrackingInfo() == null) {
                holder.trackingSection.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.leaveNeighbourBtn.setVisibility(View.GONE);
                holder.shippingAddressCard.setVisibility(View.GONE);
            } else {
                holder.trackingSection.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.leaveNeighbourBtn.setVisibility(View.GONE);
                holder.shippingAddressCard.setVisibility(View.GONE);
            }
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.red_dark_peach));
            // A requested cancellation still shows the tracking rows view, but a finished
            // cancellation hides it.
            if (shipment.getStatus().equalsIgnoreCase("cancelled")) {
                holder.trackingView.setVisibility(View.GONE);
            } else {
                holder.trackingView.setVisibility(View.VISIBLE);
            }
        } else if (shipment.getStatus().equalsIgnoreCase("completed")) {
            holder.cancelBtn.setVisibility(View.GONE);
            holder.leaveNeighbourBtn.setVisibility(View.GONE);
        } else {
            // This branch resets the status colour and the tracking section, so a holder reused
            // from a cancelled shipment does not keep those settings.
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.trackingSection.setVisibility(View.VISIBLE);
            holder.cancelBtn.setVisibility(View.VISIBLE);
            holder.trackingView.setVisibility(View.VISIBLE);
        }
        // Date, item count and total are formatted through AppUtils whatever the status.
        holder.deliveryDate.setText(AppUtils.getInstance().formatWeekdayDate(shipment.getEstimatedDeliveredBy()));
        holder.quantity.setText(shipment.getNumberOfItemsString());
        holder.totalAmount.setText(AppUtils.getInstance().formatRupeeString(context, shipment.getTotalAmount()));
        // Products and tracking rows are bound last, after the visibility rules above.
        bindProducts(shipment, holder, context);
    }

    /**
     * Counts the products that belong to an order other than the first product's and reports them
     * in the more-items link. Example: order ids A, A, B, C, C give orderIds [A, B, C], a count of
     * 3 and rest 2, so the link reads "3 more items from 2 different orders".
     */
    public void bindProducts(Shipment shipment, OrderShipmentCardViewHolder holder, Context context) {
        // With no products the adapter is emptied, the more-items link hidden and the tracking
        // rows rebuilt before returning early.
        if (shipment.getProducts().size() == 0) {
            holder.productsAdapter.setProducts(shipment.getProducts(), 0);
            holder.moreItemsView.setVisibility(View.GONE);
            addTrackingRows(holder, shipment, context);
            return;
        }
        // Distinct order ids in first-seen order; its size minus one is the number of other
        // orders.
        ArrayList<String> orderIds = new ArrayList<>();

        String currentOrderId = shipment.getProducts().get(0).getOrderId();
        int currentOrderIdCount = 0;
        // The first id is added before the loop, so the contains check skips it for products of
        // the first order.
        orderIds.add(currentOrderId);

        for (int i = 0; i < shipment.getProducts().size(); i++) {
            if (!orderIds.contains(shipment.getProducts().get(i).getOrderId())) {
                orderIds.add(shipment.getProducts().get(i).getOrderId());
            }
            // Counts products, not orders: every product whose order id differs from the first
            // product's adds one.
            if (!shipment.getProducts().get(i).getOrderId().equals(currentOrderId)) {
                currentOrderIdCount++;
            }
        }

        if (!showMoreItems) {
            currentOrderIdCount = 0;
        }

        // Number of other orders; 2 in the example above, and 0 when all products share one order.
        int rest = orderIds.size() - 1;
        // The adapter gets the same count that decides whether the link shows, so it is zero
        // whenever showMoreItems is false.
        holder.productsAdapter.setProducts(shipment.getProducts(), currentOrderIdCount);
        if (currentOrderIdCount > 0) {
            String finalText = "";
            // Chooses singular or plural wording: a count of 1 gives "1 more item from", and a
            // rest of 1 gives "1 different order".
            if (currentOrderIdCount > 1) {
                finalText = currentOrderIdCount + " more items from ";
            } else {
                finalText = currentOrderIdCount + " more item from ";
            }

            if (rest > 1) {
                finalText += rest + " different orders";
            } else {
                finalText += rest + " different order";
            }
            holder.moreItemsView.setVisibility(View.VISIBLE);
            holder.moreItemsView.setText(finalText);
            holder.moreItemsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the link calls clearHidden on the adapter, redraws the list and
                    // hides the link until the next bind recomputes it.
                    productsAdapter.clearHidden();
                    productsAdapter.notifyDataSetChanged();
                    holder.moreItemsView.setVisibility(View.GONE);
                }
            });
        } else {
            holder.moreItemsView.setVisibility(View.GONE);
        }
        // Tracking rows are rebuilt on this path too, as on the early return above.
        addTrackingRows(holder, shipment, context);
    }

    /**
     * Adds one inflated row per tracking entry. Rows from the previous bind are removed first, so
     * binding the same holder again replaces the rows already present.
     */
    private void addTrackingRows(OrderShipmentCardViewHolder holder, Shipment shipment, Context context) {
        holder.trackingView.removeAllViews();
        if (shipment.getTrackingInfo() == null) {
            holder.trackingViewParent.setVisibility(View.GONE);
        } else {
            holder.trackingViewParent.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = null;
            for (int i = 0; i < shipment.getTrackingInfo().size(); i++) {
                // Inflated without a parent, so the layout params of the XML root are dropped;
                // they are set explicitly below.
                layout = inflater.inflate(R.layout.view_tracking_status_row, null);
                ((MyTextView) layout.findViewById(R.id.v_tsr_date)).setText(AppUtils.getInstance().formatDateTime(shipment.getTrackingInfo().get(i).getDate()));
                ((MyTextView) layout.findViewById(R.id.v_tsr_text)).setText(shipment.getTrackingInfo().get(i).getText());
                MyTextView iconProgress = ((MyTextView) layout.findViewById(R.id.v_tsr_icon));
                // Status 0 shows an empty grey tick, 1 a filled orange tick and 2 a background
                // tick in grey; any other value keeps the icon as inflated.
                if (shipment.getTrackingInfo().get(i).getStatus() == 0) {
                    iconProgress.setText(context.getString(R.string.icon_tick_empty));
                    iconProgress.setTextColor(ContextCompat.getColor(context, R.color.black_o_20));
                } else if (shipment.getTrackingInfo().get(i).getStatus() == 1) {
                    iconProgress.setText(context.getString(R.string.icon_tick_filled));
                    iconProgress.setTextColor(ContextCompat.getColor(context, R.color.accent_color_orange));
                } else if (shipment.getTrackingInfo().get(i).getStatus() == 2) {
                    iconProgress.setText(context.getString(R.string.icon_tick_background));
                    iconProgress.setTextColor(ContextCompat.getColor(context, R.color.black_o_20));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 50 dp is converted to pixels and used as the bottom margin between rows; with
                // three entries the first two get it and the last gets 0.
                int leftMargin = AppUtils.getInstance().dpToPx(context, 50);
                if (i == shipment.getTrackingInfo().size() - 1) {
                    // No bottom margin after the last row
                    leftMargin = 0;
                }
                params.setMargins(0, 0, 0, leftMargin);
                layout.setLayoutParams(params);
                holder.trackingView.addView(layout);
            }
        }
    }

    /**
     * Sends the cancellation with the chosen reason. Without a network connection it shows a
     * message and stops before any dialog opens; otherwise it shows a loader dialog and then calls
     * cancelShipment asynchronously with the body {"reason": reason}.
     */
    private void requestCancellation(Shipment shipment, OrderShipmentCardViewHolder holder, Context context, String reason) {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, null);
            return;
        }
        final CancellationLoaderDialog loaderDialog = CancellationLoaderDialog.newInstance();
        // Runs when the loader dialog calls its listener. It changes only the views, marking the
        // card as cancel requested, and leaves the Shipment object unchanged, so a later bind
        // shows the shipment's stored status.
        NoArgCallback listener = new NoArgCallback() {
            @Override
            public void onAction() {
                if (loaderDialog != null) {
                    loaderDialog.dismiss();
                }
                holder.status.setText("CANCEL REQUESTED");
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.red_dark_peach));
                holder.cancelBtn.setVisibility(View.GONE);
                holder.leaveNeighbourBtn.setVisibility(View.GONE);
                holder.shippingAddressCard.setVisibility(View.GONE);
            }
        };
        loaderDialog.setListener(listener);
        loaderDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), null);

        HashMap<String, Object> data = new HashMap<>();
        data.put("reason", reason);
        // On Android, Retrofit's enqueue runs the request in the background and delivers both
        // callbacks on the main thread, where the dialog and view calls have to run.
        TortalorApi.getInstance(ApiConfig.baseUrl, context).cancelShipment(shipment.getId(), data).enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                ResponseStatus status = response.body();
                // Success needs both an HTTP 2xx code and a body that reports success; the loader
                // then switches to its cancelled state instead of closing, but only if it is still
                // showing.
                if (response.isSuccessful() && status.isSuccessful()) {
                    if (loaderDialog != null && loaderDialog.getDialog().isShowing()) {
                        loaderDialog.showCancelledState();
                    }
                } else {
                    // Any other response closes the loader if it is open and shows a retry
                    // message.
                    if (loaderDialog != null && loaderDialog.getDialog().isShowing()) {
                        loaderDialog.dismiss();
                    }
                    AppUtils.getInstance().showMessage(context, "Something went wrong, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                // Called when no response arrived or it could not be processed; the loader is
                // closed if still showing and the same retry message appears.
                if (loaderDialog != null && loaderDialog.getDialog() != null && loaderDialog.getDialog().isShowing()) {
                    loaderDialog.dismiss();
                }
                AppUtils.getInstance().showMessage(context, "Something went wrong, Please try again");
            }
        });
    }

}
