package tortalor.it.tortalor.seller.catalogue.adapters;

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
import tortalor.it.tortalor.seller.catalogue.listeners.OrderActionListener;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue;
import tortalor.it.tortalor.seller.catalogue.viewHolders.FulfilmentProductViewHolder;

/**
 * Fulfilment request rows plus a loader footer row while load more is on. View types: 1 request,
 * 99 footer.
 */
public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int footerState = 99;
    private List<ProductCatalogue.CatalogueEntry> items;
    private Context context;
    private OrderActionListener actionListener;
    private IntCallback clickCallback;
    private NoArgCallback retryCallback;
    private boolean loadMore = false;

    /**
     * items is kept as the live list: the holders index into it by position.
     */
    public OrdersAdapter(List<ProductCatalogue.CatalogueEntry> items, Context context, OrderActionListener actionListener,
                         IntCallback clickCallback, NoArgCallback retryCallback) {
        this.items = items;
        this.context = context;
        this.actionListener = actionListener;
        this.clickCallback = clickCallback;
        this.retryCallback = retryCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 99) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rv_loader, parent, false);
            return new LoaderCardViewHolder(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fulfilment_product, parent, false);
        // The reduce button opens the quantity sheet for the row through clickCallback.
        return new FulfilmentProductViewHolder(view, context, items, actionListener, clickCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FulfilmentProductViewHolder) {
            ((FulfilmentProductViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof LoaderCardViewHolder) {
            ((LoaderCardViewHolder) holder).showState(footerState, retryCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return loadMore && position == items.size() ? 99 : 1;
    }

    @Override
    public int getItemCount() {
        return loadMore ? items.size() + 1 : items.size();
    }

    public List<ProductCatalogue.CatalogueEntry> getItems() {
        return items;
    }

    public void setItems(List<ProductCatalogue.CatalogueEntry> newItems) {
        items.clear();
        items.addAll(newItems);
        footerState = 99;
        notifyDataSetChanged();
    }

    public void addItems(List<ProductCatalogue.CatalogueEntry> newItems) {
        int start = items.size();
        items.addAll(newItems);
        footerState = 99;
        notifyItemRangeInserted(start, newItems.size());
        if (loadMore) notifyItemChanged(items.size());
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void showLoadingFooter() {
        showFooterState(99);
    }

    public void showFooterState(int state) {
        footerState = state;
        if (loadMore) notifyItemChanged(items.size());
    }

    public void enableLoadMore() {
        footerState = 99;
        if (!loadMore) {
            loadMore = true;
            notifyItemInserted(items.size());
        }
    }

    public void disableLoadMore() {
        if (loadMore) {
            loadMore = false;
            notifyItemRemoved(items.size());
        }
    }
}
