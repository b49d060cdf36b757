/*
 * Pages through either order summaries or shipments, as chosen by viewType, with an optional
 * loader row at the end while more items are expected. A single viewType picks the card layout for
 * every data row and also which list is counted and bound: 2 means shipments and any other value
 * means orders. The loader row exists only while loading is true; showLoader, hideLoader,
 * startLoadMore and stopLoadMore drive it. Appends notify only the inserted range, while the set
 * methods replace the list and redraw everything.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.viewHolders.LoaderCardViewHolder;
import tortalor.it.tortalor.order.models.OrderSummary;
import tortalor.it.tortalor.order.models.Shipment;
import tortalor.it.tortalor.order.viewHolders.OrderSummaryCardViewHolder;
import tortalor.it.tortalor.order.viewHolders.OrderSummaryCompactCardViewHolder;
import tortalor.it.tortalor.order.viewHolders.ShipmentCardViewHolder;

public class OrderSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constructor sets only one of orders and shipments and leaves the other null, so
     * viewType must match the constructor used.
     */
    private List<OrderSummary> orders;
    private List<Shipment> shipments;
    private Context context;
    private int viewType;
    // Loader vars
    private boolean loading;
    /**
     * hideLoader puts this back to 99; the value is passed unchanged to the loader holder's
     * showState.
     */
    private int loaderState = 99;
    private NoArgCallback retryListener;
    private IntCallback orderListener;

    public OrderSummaryAdapter(Context context, List<Shipment> shipments, int viewType, boolean loading) {
        this.shipments = shipments;
        this.context = context;
        this.viewType = viewType;
        this.loading = loading;
    }

    public OrderSummaryAdapter(List<OrderSummary> orders, final Context context, int viewType, boolean loading, IntCallback orderListener) {
        this.orders = orders;
        this.context = context;
        this.viewType = viewType;
        this.loading = loading;
        this.orderListener = orderListener;
    }

    public void appendOrders(List<OrderSummary> orders) {
        this.orders.addAll(orders);
        // Called after addAll, so the new rows start at the old orders size, just before any
        // loader row: 10 orders plus a loader, append 5, notify from 10.
        notifyItemRangeInserted(this.orders.size() - orders.size(), orders.size());
    }

    public void setOrders(List<OrderSummary> orders) {
        this.orders.clear();
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void appendShipments(List<Shipment> shipments) {
        this.shipments.addAll(shipments);
        // Same range arithmetic as appendOrders: the new rows start where the old list ended.
        notifyItemRangeInserted(this.shipments.size() - shipments.size(), shipments.size());
    }

    public void setShipments(List<Shipment> shipments) {
        this.shipments.clear();
        // notifyDataSetChanged redraws every row against the new list.
        this.shipments = shipments;
        notifyDataSetChanged();
    }

    public void showLoader(int state, NoArgCallback retryListener) {
        this.retryListener = retryListener;
        this.loaderState = state;
        // Relies on loading being true, so that the last row is the loader.
        notifyItemChanged(getItemCount() - 1);
    }

    public void hideLoader() {
        loaderState = 99;
        notifyItemChanged(getItemCount() - 1);
    }

    public void stopLoadMore() {
        loading = false;
        // Runs after loading is cleared, so getItemCount already excludes the loader and equals
        // its old index: with 10 orders the loader sat at 10, and the count is now 10.
        notifyItemRemoved(getItemCount());
    }

    public void startLoadMore() {
        // Only sets the flag; no insertion is notified here, so the loader shows at the next
        // refresh.
        loading = true;
    }

    @Override
    public int getItemViewType(int position) {
        if (loading) {
            // While loading, the last position gets the loader type 99; every earlier position
            // uses the adapter's viewType.
            return (position >= getItemCount() - 1) ? 99 : viewType;
        } else return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Switches on the type passed in, which getItemViewType sets to viewType or 99; types 0
        // and 3 share one card layout and pass their type on to the holder.
        switch (viewType) {
            case 0:
            case 3:
                View view1 = inflater.inflate(R.layout.view_order_summary_card, parent, false);
                return new OrderSummaryCardViewHolder(view1, context, orders, orderListener, viewType);
            case 1:
                View view2 = inflater.inflate(R.layout.view_order_summary_compact_card, parent, false);
                return new OrderSummaryCompactCardViewHolder(view2);
            case 2:
                View view3 = inflater.inflate(R.layout.view_shipment_card, parent, false);
                return new ShipmentCardViewHolder(view3, context, shipments);
            case 99:
                View view4 = inflater.inflate(R.layout.view_rv_loader, parent, false);
                return new LoaderCardViewHolder(view4);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The loader check comes first, so while loading the last row is never bound as data.
        if (pos == getItemCount() - 1 && loading) {
            LoaderCardViewHolder vh = (LoaderCardViewHolder) holder;
            vh.showState(loaderState, retryListener);
        } else {
            // Data rows switch on the adapter's viewType field rather than the holder's type.
            switch (viewType) {
                case 0:
                case 3:
                    OrderSummaryCardViewHolder vh1 = (OrderSummaryCardViewHolder) holder;
                    vh1.bind(orders.get(pos), context);
                    break;
                case 1:
                    OrderSummaryCompactCardViewHolder vh2 = (OrderSummaryCompactCardViewHolder) holder;
                    vh2.bind(vh2, orders.get(pos), context);
                    break;
                case 2:
                    ShipmentCardViewHolder vh3 = (ShipmentCardViewHolder) holder;
                    vh3.bindShipment(vh3, shipments.get(pos), context);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts shipments for type 2 and orders for any other type, adding one for the loader
        // while loading.
        if (viewType == 2)
            return loading ? shipments.size() + 1 : shipments.size();
        else
            return loading ? orders.size() + 1 : orders.size();
    }

    public List<OrderSummary> getOrders() {
        // Returns the adapter's own list, so changes made through it affect the rows shown.
        return orders;
    }
}
