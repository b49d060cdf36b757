/*
 * Lists products under a single header row that shows how far the selected total is toward a
 * minimum order, counted either as a price or as units. Position 0 is always the header and
 * position n holds products[n-1], so the row count is the product count plus one. Item holders are
 * given the product list, price changes, cart id and change listener directly, while the header
 * reads selectedTotal from the adapter. setSelectedTotal redraws only the header.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.models.CartPriceChange;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.order.viewHolders.MultiProductItemViewHolder;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppUtils;

public class MultiProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these two values, and onCreateViewHolder switches on the same
     * numbers as literals 0 and 1.
     */
    private final int headerViewType = 0 ;
    private final int itemViewType = 1 ;
    private List<Product> products ;
    private OrderLimitType orderLimitType ;
    private MapCallback changeListener ;
    private int minOrder ;
    private Context context ;
    /**
     * Read by the header on every bind and kept current through setSelectedTotal.
     */
    private int selectedTotal ;
    private HashMap<String, CartPriceChange> cartPriceChanges;
    private String cartId ;

    public MultiProductAdapter(List<Product> products, HashMap<String, CartPriceChange> cartPriceChanges, int minOrder,
                               OrderLimitType orderLimitType, int selectedTotal, String cartId, MapCallback changeListener, Context context) {
        this.products = products ;
        this.cartPriceChanges = cartPriceChanges;
        this.changeListener = changeListener ;
        this.orderLimitType = orderLimitType ;
        this.minOrder = minOrder ;
        this.context = context ;
        this.cartId = cartId ;
        this.selectedTotal = selectedTotal ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Only types 0 and 1 are handled; getItemViewType never returns any other.
        switch (viewType) {
            case 0:
                View view1 = inflater.inflate(R.layout.view_multi_product_header, viewGroup, false);
                return new MultiProductAdapter.MultiProductHeaderViewHolder(view1) ;
            case 1:
                View view2 = inflater.inflate(R.layout.view_multi_product_item_card, viewGroup, false);
                return new MultiProductItemViewHolder(view2, products, cartPriceChanges, changeListener, cartId, context) ;
        }
        // Any other view type yields null.
        return null ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items are offset by one because the header takes position 0: position 3 binds
        // products.get(2).
        if ( holder instanceof MultiProductItemViewHolder )
            ((MultiProductItemViewHolder) holder).bind(products.get(position - 1));
        else
            if ( holder instanceof MultiProductHeaderViewHolder )
                ((MultiProductHeaderViewHolder) holder).bind(orderLimitType, minOrder);
    }

    @Override
    public int getItemCount() {
        // An empty product list still shows the header, so the count is 1.
        return products.size() + 1;
    }

    public OrderLimitType getMode() {
        return orderLimitType;
    }

    public void setSelectedTotal(int selectedTotal) {
        this.selectedTotal = selectedTotal ;
        // Only row 0 is redrawn, since the header is the only row that shows selectedTotal.
        notifyItemChanged(0);
    }

    /**
     * Left non-static so bind can read the adapter's context and selectedTotal.
     */
    class MultiProductHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_mph_total_selected_quantity) MyTextView totalSelectedQuantity;
        @BindView(R.id.v_mph_total_min_order_value) MyTextView totalMinOrderValue ;
        @BindView(R.id.v_mph_progress) MyTextView totalProgress ;
        @BindView(R.id.v_mph_progress_bar) ProgressBar progressBar ;

        public MultiProductHeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(OrderLimitType orderLimitType, int minOrder) {
            int progress = 0 ;
            // PRICE formats both amounts as rupees and QUANTITY shows plain numbers with a Units
            // label; for any other value, null included, both texts keep what they last showed
            // while the progress still updates.
            if ( orderLimitType == OrderLimitType.PRICE ) {
                totalMinOrderValue.setText("Min Order : " + AppUtils.getInstance().formatRupeeInt(context, minOrder));
                totalSelectedQuantity.setText(AppUtils.getInstance().formatRupeeInt(context, selectedTotal));
            }
            else if ( orderLimitType == OrderLimitType.QUANTITY ) {
                totalMinOrderValue.setText("Min Order : " + minOrder + " Units");
                totalSelectedQuantity.setText(String.valueOf(selectedTotal));
            }
            // Integer division runs before rounding: selectedTotal 250 against minOrder 1000 gives
            // 25; 1500 against 1000 gives 150, capped at 100. A minOrder of 0 or less counts as
            // already met and shows 100.
            progress = minOrder > 0 ? Math.min(Math.round(selectedTotal*100/minOrder), 100) : 100 ;
            totalProgress.setText(progress+"%");
            progressBar.setProgress(progress);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type; every other position is a product.
        if ( position == 0 )
            return  headerViewType ;
        else
            return itemViewType ;
    }

    /**
     * Decides whether minOrder and selectedTotal are read as a price or as a unit count.
     */
    public enum OrderLimitType {
        QUANTITY, PRICE ;
    }
}
