package tortalor.it.tortalor.seller.catalogue.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.viewHolders.LoaderCardViewHolder;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueSearchResult;
import tortalor.it.tortalor.seller.catalogue.viewHolders.CatalogueProductViewHolder;

/**
 * Seller catalogue rows plus a loader footer row while more pages remain. View types: 1 product,
 * 99 footer.
 */
public class CatalogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int footerState = 99;
    private List<CatalogueSearchResult.CatalogueProduct> products;
    private Context context;
    private MapCallback updateStatusCallback;
    private IntCallback updateItemCallback;
    private NoArgCallback retryCallback;
    private boolean hasMore = true;

    /**
     * products is kept as the live list: the holders and the activity index into it by position.
     */
    public CatalogueAdapter(List<CatalogueSearchResult.CatalogueProduct> products, Context context, MapCallback updateStatusCallback,
                            IntCallback updateItemCallback, NoArgCallback retryCallback) {
        this.products = products;
        this.context = context;
        this.updateStatusCallback = updateStatusCallback;
        this.updateItemCallback = updateItemCallback;
        this.retryCallback = retryCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 99) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rv_loader, parent, false);
            return new LoaderCardViewHolder(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalogue_product, parent, false);
        return new CatalogueProductViewHolder(view, context, products, updateStatusCallback, updateItemCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CatalogueProductViewHolder) {
            ((CatalogueProductViewHolder) holder).bind(products.get(position));
        } else if (holder instanceof LoaderCardViewHolder) {
            ((LoaderCardViewHolder) holder).showState(footerState, retryCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return hasMore && position == products.size() ? 99 : 1;
    }

    @Override
    public int getItemCount() {
        return hasMore ? products.size() + 1 : products.size();
    }

    public List<CatalogueSearchResult.CatalogueProduct> getProducts() {
        return products;
    }

    public int getCount() {
        return products.size();
    }

    public void setProducts(List<CatalogueSearchResult.CatalogueProduct> newProducts) {
        products.clear();
        products.addAll(newProducts);
        footerState = 99;
        notifyDataSetChanged();
    }

    public void appendProducts(List<CatalogueSearchResult.CatalogueProduct> newProducts) {
        int start = products.size();
        products.addAll(newProducts);
        footerState = 99;
        notifyItemRangeInserted(start, newProducts.size());
        if (hasMore) notifyItemChanged(products.size());
    }

    /**
     * Empties the list for a fresh load; the loader footer comes back until the end is reached.
     */
    public void clear() {
        products.clear();
        hasMore = true;
        footerState = 99;
        notifyDataSetChanged();
    }

    /**
     * Before a retry: the footer row goes back from its error state to loading, the loaded
     * products stay.
     */
    public void clearItems() {
        hasMore = true;
        footerState = 99;
        notifyDataSetChanged();
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        if (hasMore) notifyItemChanged(products.size());
    }

    public void setEndReached() {
        if (hasMore) {
            hasMore = false;
            notifyItemRemoved(products.size());
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
