/*
 * Lists shipment products using one row layout, giving every holder the whole product list, a
 * fixed view mode and two callbacks, one for the product and one for its stock. getProducts
 * returns the field itself, so the caller and all holders work on the same list instance.
 * onBindViewHolder then hands each holder the product at its position.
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
import tortalor.it.tortalor.seller.shipments.models.ShipmentProduct;
import tortalor.it.tortalor.seller.shipments.viewHolders.ShipmentProductViewHolder;

public class ShipmentProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShipmentProduct> products;
    private Context context;
    /**
     * The view mode is set once in the constructor and passed unchanged to every holder.
     */
    private int viewMode;
    private IntCallback productListener;
    private IntCallback stockListener;

    public ShipmentProductAdapter(List<ShipmentProduct> products, Context context, int viewMode, IntCallback productListener, IntCallback stockListener) {

        this.products = products;
        this.context = context;
        this.viewMode = viewMode;
        this.productListener = productListener;
        this.stockListener = stockListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipment_product, parent, false);
        // Each holder gets the full list reference along with its callbacks, not just its own
        // product.
        return new ShipmentProductViewHolder(view, context, products, viewMode, productListener, stockListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ShipmentProductViewHolder) holder).bind(products.get(position));
    }

    @Override
    public int getItemCount() {

        return products.size();
    }

    /**
     * This returns the live list rather than a copy, so it reflects any change made to its
     * elements.
     */
    public List<ShipmentProduct> getProducts() {

        return products;
    }
}
