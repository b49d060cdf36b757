/*
 * Feeds a RecyclerView with product cards built from a list of OrderProduct, one OrderViewHolder
 * per row using the card layout. The display mode, context and an optional JsonCallback are handed
 * to every holder. hiddenCount leaves that many products off the end of the list.
 */
package tortalor.it.tortalor.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.JsonCallback;
import tortalor.it.tortalor.common.viewHolders.OrderViewHolder;
import tortalor.it.tortalor.order.models.OrderProduct;

public class ProductCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderProduct> products;
    private int displayMode;
    private int hiddenCount = 0;
    private Context context;
    private JsonCallback listener;

    /**
     * This constructor takes no listener, so holders receive null for it.
     */
    public ProductCardAdapter(List<OrderProduct> products, int displayMode, int hiddenCount, Context context) {
        this.products = products;
        this.displayMode = displayMode;
        this.hiddenCount = hiddenCount;
        this.context = context;
    }

    /**
     * This constructor leaves hiddenCount at its default of 0, so every product shows.
     */
    public ProductCardAdapter(List<OrderProduct> products, int displayMode, Context context, JsonCallback listener) {
        this.products = products;
        this.displayMode = displayMode;
        this.context = context;
        this.listener = listener;
    }

    /**
     * This only resets the counter; the shown count changes once the RecyclerView is notified and
     * asks getItemCount again.
     */
    public void clearHidden() {
        hiddenCount = 0;
    }

    public void setProducts(List<OrderProduct> products, int hiddenCount) {
        this.products = products;
        this.hiddenCount = hiddenCount;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_product_card, parent, false);
        return new OrderViewHolder(item, displayMode, products, context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder extendedHolder = (OrderViewHolder)holder;
        OrderProduct item = products.get(position);
        extendedHolder.bind(item, displayMode, context);
    }

    @Override
    public int getItemCount() {
        // Hidden products are always the last ones: 5 products with hiddenCount 3 give 2 rows, at
        // positions 0 and 1.
        return products.size() - hiddenCount;
    }

}
