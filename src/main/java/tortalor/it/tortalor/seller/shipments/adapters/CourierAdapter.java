/*
 * Displays courier partners and tracks at most one selected courier by its position, mirroring the
 * choice into each CourierPartner's selected flag. Row clicks go to the shared IntCallback held by
 * each view holder. Selection changes only when selectCourier is called, and the caller reads the
 * result through getSelectedPosition and getCouriers.
 */
package tortalor.it.tortalor.seller.shipments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.seller.shipments.models.CourierPartner;
import tortalor.it.tortalor.seller.shipments.viewHolders.ShipmentCourierViewHolder;

public class CourierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CourierPartner> couriers;
    private Context context;
    private IntCallback listener;
    /**
     * A value of -1 means no courier is selected.
     */
    private int selectedPosition = -1;

    public CourierAdapter(Context context, List<CourierPartner> couriers, IntCallback listener) {

        this.context = context;
        this.couriers = couriers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_courier, parent, false);
        // Every holder receives the same context and listener.
        return new ShipmentCourierViewHolder(view, context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ShipmentCourierViewHolder) holder).bind(couriers.get(position));
    }

    @Override
    public int getItemCount() {

        return couriers.size();
    }

    public int getSelectedPosition() {

        return selectedPosition;
    }

    /**
     * Acts as a toggle that always clears the old selection first. For example, with 2 selected,
     * selectCourier(4) unmarks 2 and marks 4, while selectCourier(2) unmarks 2 and leaves the
     * selection at -1.
     */
    public void selectCourier(int position) {

        if (selectedPosition != -1) {

            couriers.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }

        if (selectedPosition != position) {

            selectedPosition = position;
            couriers.get(selectedPosition).setSelected(true);
            notifyItemChanged(selectedPosition);
        }

        else {

            selectedPosition = -1;
        }
    }

    public List<CourierPartner> getCouriers() {

        return couriers;
    }
}
