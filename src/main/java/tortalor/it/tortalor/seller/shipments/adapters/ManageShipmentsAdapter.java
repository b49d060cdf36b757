/*
 * Renders a mixed list of EmptyShipmentResponse headers, TitleModel headings and Shipment rows,
 * choosing each row's view type from the item's class. In mode 2 the list pages: one loader footer
 * sits after the items, its state comes from setFooterState and resetFooterState, and it is handed
 * loadMoreListener. appendShipments then grows the shared items list in place with a new page, and
 * stopLoadMore drops the footer once the caller has no more pages. The view types are 1 for the
 * header, 2 for a title, 3 for a shipment and 99 for the footer.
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
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.models.TitleModel;
import tortalor.it.tortalor.common.viewHolders.LoaderCardViewHolder;
import tortalor.it.tortalor.seller.shipments.models.EmptyShipmentResponse;
import tortalor.it.tortalor.seller.shipments.models.Shipment;
import tortalor.it.tortalor.seller.shipments.viewHolders.MangeShipmentHeaderViewHolder;
import tortalor.it.tortalor.seller.shipments.viewHolders.ShipmentViewHolder;

public class ManageShipmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer starts at state 99, which resetFooterState restores, and the value is passed on
     * to LoaderCardViewHolder.showState.
     */
    private int footerState = 99;
    private List<Object> items;
    private Context context;
    private IntCallback listener;
    private int mode;
    /**
     * When true, getItemCount reserves one extra position for the footer.
     */
    private boolean hasMore;
    private NoArgCallback loadMoreListener;

    public ManageShipmentsAdapter(List<Object> items, Context context, IntCallback listener, int mode, NoArgCallback loadMoreListener) {

        this.items = items;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        // Only mode 2 pages its list and shows a loader footer
        if (this.mode == 2) {

            this.hasMore = true;
        }

        else {

            this.hasMore = false;
        }
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 1:

                View emptyShipmentResponseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_shipment_header, parent, false);
                // The header holder gets the same IntCallback as the shipment rows.
                return new MangeShipmentHeaderViewHolder(emptyShipmentResponseView, listener);

            case 2:

                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_shipment_title, parent, false);
                return new TitleViewHolder(titleView);

            case 3:

                View shipmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_shipment_shipment, parent, false);
                return new ShipmentViewHolder(shipmentView, context, listener);

            // 99 is the loader footer view type
            case 99:

                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rv_loader, parent, false);
                return new LoaderCardViewHolder(footerView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only shipment and footer rows are bound per position; header and title rows keep the
        // content of their inflated layout.
        if (holder instanceof ShipmentViewHolder) {

            ((ShipmentViewHolder) holder).bind((Shipment) items.get(position));
        }

        else if (holder instanceof LoaderCardViewHolder) {

            ((LoaderCardViewHolder) holder).showState(footerState, loadMoreListener);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // This check comes before any items.get call, so the footer position, one past the items,
        // is never looked up in the list. For example, 10 items give a count of 11, and position
        // 10 returns 99.
        if (hasMore && position >= getItemCount() - 1) {

            return 99;
        }

        else if (items.get(position) instanceof EmptyShipmentResponse) {

            return 1;
        }

        else if (items.get(position) instanceof TitleModel) {

            return 2;
        }

        else if (items.get(position) instanceof Shipment) {

            return 3;
        }

        return 0;
    }

    @Override
    public int getItemCount() {

        return hasMore ? items.size() + 1 : items.size();
    }

    public void setFooterState(int footerState) {

        this.footerState = footerState;
        // The footer is the last position, so only that row is rebound to pick up the new state.
        notifyItemChanged(getItemCount() - 1);
    }

    public void resetFooterState() {

        this.footerState = 99;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * The list passed in at construction is mutated here, so the caller sees the added shipments
     * too.
     */
    public void appendShipments(List<Shipment> shipments) {

        this.items.addAll(shipments);
        // Items are added before the insert is reported, so the new rows start at the old items
        // size, just before any footer: 10 items with a footer plus 5 new ones reports positions
        // 10 to 14.
        notifyItemRangeInserted(items.size() - shipments.size(), shipments.size());
    }

    /**
     * hasMore is cleared before the removal is reported, so getItemCount already excludes the
     * footer when the RecyclerView asks for it.
     */
    public void stopLoadMore() {

        // The footer row, one past the items, is reported removed.
        this.hasMore = false;
        notifyItemRemoved(items.size());
    }

    /**
     * Wraps the inflated title layout; no data is bound to it.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {

            super(itemView);

        }
    }
}
