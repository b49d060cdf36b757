/*
 * Shows each product line of one managed order as a ManageOrderProductCardViewHolder, one row per
 * list element, with no footer or extra view types. The same list reference is handed to every
 * holder, so adapter and holders read the same entries by position. The accept and cancel
 * callbacks are passed to each holder unchanged.
 */
package tortalor.it.tortalor.seller.catalogue.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.seller.catalogue.models.SellerOrder;
import tortalor.it.tortalor.seller.catalogue.viewHolders.ManageOrderProductCardViewHolder;

/**
 * Product lines of one managed order; accept (reduce) and cancel report the row position.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ManageOrderProductCardViewHolder> {

    private List<SellerOrder.OrderProduct> products;
    private Context context;
    private IntCallback acceptCallback;
    private IntCallback cancelCallback;

    public ProductsAdapter(List<SellerOrder.OrderProduct> products, Context context, IntCallback acceptCallback, IntCallback cancelCallback) {
        this.products = products;
        this.context = context;
        this.acceptCallback = acceptCallback;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public ManageOrderProductCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_manage_order_product_card, parent, false);
        // Holders get the whole list rather than a single product, so they can look up their entry
        // from their own position when a button is tapped.
        return new ManageOrderProductCardViewHolder(view, products, context, acceptCallback, cancelCallback);
    }

    @Override
    public void onBindViewHolder(ManageOrderProductCardViewHolder holder, int position) {
        // Binds the entry at this position.
        holder.bind(products.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return products.size();
    }
}
