package tortalor.it.tortalor.seller.catalogue.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueSearchResult;
import tortalor.it.tortalor.seller.catalogue.viewHolders.CatalogueProductViewHolder;

/**
 * Seller catalogue rows plus a loader footer row while more pages remain.
 */
public class CatalogueAdapter extends LoaderRowAdapter<CatalogueSearchResult.CatalogueProduct> {

    private Context context;
    private MapCallback updateStatusCallback;
    private IntCallback updateItemCallback;

    /**
     * products is kept as the live list: the holders and the activity index into it by position.
     */
    public CatalogueAdapter(List<CatalogueSearchResult.CatalogueProduct> products, Context context, MapCallback updateStatusCallback,
                            IntCallback updateItemCallback, NoArgCallback retryCallback) {
        super(products, true, retryCallback);
        this.context = context;
        this.updateStatusCallback = updateStatusCallback;
        this.updateItemCallback = updateItemCallback;
    }

    @Override
    RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalogue_product, parent, false);
        return new CatalogueProductViewHolder(view, context, items, updateStatusCallback, updateItemCallback);
    }

    @Override
    void onBindRow(RecyclerView.ViewHolder holder, CatalogueSearchResult.CatalogueProduct product) {
        ((CatalogueProductViewHolder) holder).bind(product);
    }

    public List<CatalogueSearchResult.CatalogueProduct> getProducts() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public void setProducts(List<CatalogueSearchResult.CatalogueProduct> newProducts) {
        setItems(newProducts);
    }

    public void appendProducts(List<CatalogueSearchResult.CatalogueProduct> newProducts) {
        addItems(newProducts);
    }

    /**
     * Empties the list for a fresh load; the loader footer comes back until the end is reached.
     */
    public void clear() {
        loadMore = true;
        setItems(Collections.<CatalogueSearchResult.CatalogueProduct>emptyList());
    }

    /**
     * Before a retry: empties the list, with the loader footer back to loading.
     */
    public void clearItems() {
        clear();
    }

    public void setFooterState(int footerState) {
        showFooterState(footerState);
    }

    public void setEndReached() {
        disableLoadMore();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
