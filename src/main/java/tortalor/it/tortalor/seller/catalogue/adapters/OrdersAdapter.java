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
import tortalor.it.tortalor.seller.catalogue.listeners.OrderActionListener;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue;
import tortalor.it.tortalor.seller.catalogue.viewHolders.FulfilmentProductViewHolder;

/**
 * Fulfilment request rows plus a loader footer row while load more is on.
 */
public class OrdersAdapter extends LoaderRowAdapter<ProductCatalogue.CatalogueEntry> {

    private Context context;
    private OrderActionListener actionListener;
    private IntCallback clickCallback;

    /**
     * items is kept as the live list: the holders index into it by position.
     */
    public OrdersAdapter(List<ProductCatalogue.CatalogueEntry> items, Context context, OrderActionListener actionListener,
                         IntCallback clickCallback, NoArgCallback retryCallback) {
        super(items, false, retryCallback);
        this.context = context;
        this.actionListener = actionListener;
        this.clickCallback = clickCallback;
    }

    @Override
    RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fulfilment_product, parent, false);
        // The reduce button opens the quantity sheet for the row through clickCallback.
        return new FulfilmentProductViewHolder(view, context, items, actionListener, clickCallback);
    }

    @Override
    void onBindRow(RecyclerView.ViewHolder holder, ProductCatalogue.CatalogueEntry entry) {
        ((FulfilmentProductViewHolder) holder).bind(entry);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void showLoadingFooter() {
        showFooterState(99);
    }
}
