/*
 * Base for the seller list adapters. A subclass only builds and binds a data row; this class
 * decides where the footer sits and keeps RecyclerView informed. The items list is shared by
 * reference with subclasses and their holders, and it is changed in place by setItems and
 * addItems. The footer, when present, is always at position items.size(), so every change to
 * loadMore or footerState notifies exactly that position.
 */
package tortalor.it.tortalor.seller.catalogue.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.viewHolders.LoaderCardViewHolder;

/**
 * Rows of a live list plus a loader footer row while load more is on. View types: 1 row, 99
 * footer; the footer shows footerState (99 loading) and hands its retry button to retryCallback.
 */
abstract class LoaderRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Final and never reassigned, so the holders built by subclasses keep seeing the current
     * contents.
     */
    protected final List<T> items;
    protected boolean loadMore;
    /**
     * Starts at 99 so a new footer shows loading until showFooterState sets another state.
     */
    private int footerState = 99;
    private NoArgCallback retryCallback;

    LoaderRowAdapter(List<T> items, boolean loadMore, NoArgCallback retryCallback) {
        this.items = items;
        this.loadMore = loadMore;
        this.retryCallback = retryCallback;
    }

    abstract RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent);

    abstract void onBindRow(RecyclerView.ViewHolder holder, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 99) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rv_loader, parent, false);
            return new LoaderCardViewHolder(footerView);
        }
        return onCreateRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoaderCardViewHolder) {
            ((LoaderCardViewHolder) holder).showState(footerState, retryCallback);
        } else {
            // Only row positions reach here, because the footer position gets the
            // LoaderCardViewHolder. That makes position a valid index into items.
            onBindRow(holder, items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items and load more on, positions 0 to 2 are rows and position 3 is the footer.
        // With load more off, every position is a row.
        return loadMore && position == items.size() ? 99 : 1;
    }

    @Override
    public int getItemCount() {
        // An empty list with load more on still has one row, the footer.
        return loadMore ? items.size() + 1 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> newItems) {
        // Refills the shared list instead of replacing it, then resets the footer to loading and
        // redraws everything.
        items.clear();
        items.addAll(newItems);
        footerState = 99;
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        footerState = 99;
        // For example, 5 items plus 3 new gives start 5 and inserts positions 5 to 7. The footer
        // moves to 8 and is rebound so it shows loading again.
        notifyItemRangeInserted(start, newItems.size());
        if (loadMore) notifyItemChanged(items.size());
    }

    public void showFooterState(int state) {
        footerState = state;
        if (loadMore) notifyItemChanged(items.size());
    }

    public void enableLoadMore() {
        footerState = 99;
        // The guard keeps a second call from inserting a second footer; footerState is reset
        // either way.
        if (!loadMore) {
            loadMore = true;
            notifyItemInserted(items.size());
        }
    }

    public void disableLoadMore() {
        // Removes the footer only if it is shown, so repeated calls notify once.
        if (loadMore) {
            loadMore = false;
            notifyItemRemoved(items.size());
        }
    }
}
