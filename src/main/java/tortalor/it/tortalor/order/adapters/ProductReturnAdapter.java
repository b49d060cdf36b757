/*
 * Feeds a RecyclerView with return rows of one card kind, chosen once by the viewType given to a
 * constructor: 0 and 1 show ReturnableProduct cards from productReturns, and 2 shows
 * ExchangeRequest history cards from returnItems. When showLoader is set, one extra last row holds
 * a LoaderCardViewHolder whose look follows loaderType and whose action is loaderCallback.
 * getItemCount picks the list by viewType and adds one for the loader. getItemViewType and
 * onBindViewHolder both compare a position against that count's last index to tell the loader row
 * from the data rows.
 */
package tortalor.it.tortalor.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.viewHolders.LoaderCardViewHolder;
import tortalor.it.tortalor.order.models.ExchangeRequest;
import tortalor.it.tortalor.order.models.ReturnableProduct;
import tortalor.it.tortalor.order.viewHolders.OrderProductReturnCardViewHolder;
import tortalor.it.tortalor.order.viewHolders.ProductReturnCardViewHolder;
import tortalor.it.tortalor.order.viewHolders.ReturnHistoryProductCardViewHolder;

public class ProductReturnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for view types 0 and 1; the first constructor leaves it null, so the product
     * methods need the second constructor.
     */
    private List<ReturnableProduct> productReturns;
    private Context context;
    /**
     * Card kind for every non-loader row; nothing reassigns it after construction.
     */
    private int viewType;

    private boolean showLoader;
    private NoArgCallback loaderCallback;
    /**
     * Starts at the same value as LOADER, which resetLoaderType restores.
     */
    private int loaderType = 99;

    private final static int LOADER = 99;

    /**
     * Backing list for view type 2; the second constructor leaves it null.
     */
    private List<ExchangeRequest> returnItems;

    /**
     * Used for return history (viewType 2); the list is kept by reference, so appends here also
     * change the caller's list.
     */
    public ProductReturnAdapter(Context context, List<ExchangeRequest> returnItems, int viewType, boolean showLoader, NoArgCallback loaderCallback){
        this.returnItems = returnItems;
        this.context = context;
        this.viewType = viewType;
        this.showLoader = showLoader;
        this.loaderCallback = loaderCallback;
    }

    /**
     * Used for product cards (viewType 0 or 1); the list is kept by reference and later cleared
     * and refilled in place.
     */
    public ProductReturnAdapter(List<ReturnableProduct> productReturns, int viewType,
                                Context context, boolean showLoader, NoArgCallback loaderCallback) {
        this.productReturns = productReturns;
        this.context = context;
        this.viewType = viewType;

        this.showLoader = showLoader;
        this.loaderCallback = loaderCallback;
    }

    public void addProductReturns(List<ReturnableProduct> returns) {
        // The new rows go in after the old ones and before the loader, if shown: with 5 old rows
        // and 3 new ones they are rows 5 to 7.
        int start = productReturns.size();
        productReturns.addAll(returns);
        notifyItemRangeInserted(start, returns.size());
    }

    /**
     * Same append as addProductReturns but for history rows: with 4 old items and 2 new ones, rows
     * 4 and 5 are inserted.
     */
    public void addReturnItems(List<ExchangeRequest> returns) {
        int start = returnItems.size();
        returnItems.addAll(returns);
        notifyItemRangeInserted(start, returns.size());
    }

    public void setProductReturns(List<ReturnableProduct> returns){
        // Copied into the list the row holders were given, so their taps read the new products.
        productReturns.clear();
        productReturns.addAll(returns);
        notifyDataSetChanged();
    }

    public List<ReturnableProduct> getProductReturns(){
        return productReturns;
    }

    public void hideLoader() {
        this.showLoader = false;
        // Refers to the loader's old last slot; showLoader is already false, so getItemCount() is
        // that slot's index.
        notifyItemRemoved(getItemCount());
    }

    /**
     * Empties the product rows and turns the loader on, so for viewType 0 or 1 getItemCount
     * becomes 1 and the only row is the loader.
     */
    public void clearAndShowLoader() {
        this.showLoader = true;

        productReturns.clear();
        notifyDataSetChanged();
    }

    public void setLoaderType(int type) {
        this.loaderType = type;

        // The last index is the loader row while showLoader is true: 6 products plus the loader
        // give a count of 7, so row 6 is redrawn with the new type.
        notifyItemChanged(getItemCount() - 1);
    }

    public void resetLoaderType() {
        this.loaderType = 99;

        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (showLoader) {
            // With 3 items and the loader on, the count is 4, so position 3 gets LOADER and
            // positions 0 to 2 get viewType.
            if (position >= getItemCount() - 1) {
                return LOADER;
            }

            return viewType;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // This viewType parameter hides the field: it is either the field's value or LOADER, as
        // returned by getItemViewType.
        if(viewType == 0){
            View orderProductReturnView = inflater.inflate(R.layout.view_order_product_return_card, parent, false);
            viewHolder = new OrderProductReturnCardViewHolder(orderProductReturnView, context, productReturns);
        }else if (viewType == 1){
            View returnProductCardView = inflater.inflate(R.layout.view_product_return_card, parent, false);
            viewHolder = new ProductReturnCardViewHolder(returnProductCardView, context, productReturns);
        }else if (viewType == 2){
            View returnHistoryProductCardView =
                    inflater.inflate(R.layout.view_return_history_product_card, parent, false);
            // History holders get returnItems instead of productReturns.
            viewHolder = new ReturnHistoryProductCardViewHolder(returnHistoryProductCardView, returnItems, context);
        } else if (viewType == LOADER) {
            View v = inflater.inflate(R.layout.view_rv_loader, parent, false);

            viewHolder = new LoaderCardViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same last-row test as getItemViewType, so this cast matches the holder created for
        // LOADER.
        if (position == getItemCount() - 1 && showLoader) {
            ((LoaderCardViewHolder) holder).showState(loaderType, loaderCallback);
        } else {
            // Branches on the field rather than the row's type; the loader row was already handled
            // above.
            if(viewType == 0){
                ((OrderProductReturnCardViewHolder)holder).bind(productReturns.get(position), viewType);
            }else if (viewType == 1){
                ((ProductReturnCardViewHolder)holder).bindProduct(productReturns.get(position));
            }else if (viewType == 2){
                ReturnHistoryProductCardViewHolder historyHolder = (ReturnHistoryProductCardViewHolder)holder;
                // The holder is passed to its own bind method along with the item and the context.
                historyHolder.bindReturnItem(historyHolder, returnItems.get(position), context);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts returnItems for history and productReturns otherwise, plus one while the loader
        // shows.
        if (viewType == 2) {
            return showLoader ? returnItems.size() + 1 : returnItems.size();
        } else {
            return showLoader ? productReturns.size() + 1 : productReturns.size();
        }
    }
}
