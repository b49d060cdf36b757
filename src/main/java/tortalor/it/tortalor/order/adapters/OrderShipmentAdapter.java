/*
 * Shows one shipment card per Shipment, in list order, all from a single layout and view type.
 * Each holder receives the context, the whole shipment list and the collapsible flag when created,
 * and bind passes the holder itself, its shipment, the context and its position.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.models.Shipment;
import tortalor.it.tortalor.order.viewHolders.OrderShipmentCardViewHolder;

public class OrderShipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Shipment> shipments;
    private Context context;
    private boolean collapsible;

    public OrderShipmentAdapter(List<Shipment> shipments, final Context context, boolean collapsible) {
        this.shipments = shipments;
        this.context = context;
        this.collapsible = collapsible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_shipment_card, parent, false);
        return new OrderShipmentCardViewHolder(view, context, shipments, collapsible);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderShipmentCardViewHolder vh = (OrderShipmentCardViewHolder) holder;
        // The holder is passed to its own bind together with the row's position in the shipment
        // list.
        vh.bind(vh, shipments.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return shipments.size();
    }
}
