/*
 * Shows a flat, mixed list of wishlist rows in a RecyclerView: an address row, seller headers,
 * products, seller footers, view-more rows and dividers. getItemViewType maps each element's
 * runtime class to an integer type, onCreateViewHolder inflates a layout and builds a holder for
 * that type, and onBindViewHolder casts the element back to the class its holder expects.
 * addProducts and removeProducts edit the list in place and then report only the changed range, so
 * just those rows animate.
 */
package tortalor.it.tortalor.showcase.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.viewHolders.BasicViewHolder;
import tortalor.it.tortalor.common.viewHolders.EmptyViewHolder;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.showcase.models.SellerFooter;
import tortalor.it.tortalor.showcase.models.ViewMoreItem;
import tortalor.it.tortalor.showcase.models.WishListResponse;
import tortalor.it.tortalor.showcase.viewHolders.WishListAddressViewHolder;
import tortalor.it.tortalor.showcase.viewHolders.WishListProductViewHolder;
import tortalor.it.tortalor.showcase.viewHolders.WishListSellerHeaderViewHolder;
import tortalor.it.tortalor.showcase.viewHolders.WishListViewMoreViewHolder;
import tortalor.it.tortalor.showcase.viewHolders.WishlistSellerFooterViewHolder;
import tortalor.it.tortalor.common.models.PlaceholderModel;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself, stored without copying; any change made to it elsewhere must be
     * followed by a notify call, or the RecyclerView falls out of step with the data.
     */
    private List<Object> items;
    private StringCallback removeListener;
    private IntCallback productListener, footerListener, viewMoreListener;
    private IntCallback addressListener;

    /**
     * Each callback goes only to the holder type that uses it: remove and product callbacks to
     * product rows, the footer callback to footers, view more to view-more rows and address to the
     * address row.
     */
    public WishListAdapter(List<Object> list, Context context, StringCallback removeListener, IntCallback productListener, IntCallback footerListener, IntCallback viewMoreListener, IntCallback addressListener) {
        this.items = list;
        this.context = context;
        this.removeListener = removeListener;
        this.productListener = productListener;
        this.footerListener = footerListener;
        this.viewMoreListener = viewMoreListener;
        this.addressListener = addressListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // These integers must match the ones getItemViewType returns; -1 and any other unknown
        // type fall to the default, a placeholder child layout with a plain holder that
        // onBindViewHolder never binds.
        switch (viewType) {
            case 0: // seller header
                view = inflater.inflate(R.layout.item_wishlist_seller_header, parent, false);
                return new WishListSellerHeaderViewHolder(view, items, context);
            case 5: // seller footer
                view = inflater.inflate(R.layout.item_wishlist_seller_footer, parent, false);
                return new WishlistSellerFooterViewHolder(view, context, footerListener);
            case 1: // product
                view = inflater.inflate(R.layout.item_wishlist_product, parent, false);
                return new WishListProductViewHolder(view, context, items, removeListener, productListener);
            case 2: // empty divider
                view = inflater.inflate(R.layout.item_generic_rv_divider_16dp_white_two_bg, parent, false);
                return new EmptyViewHolder(view);
            case 3: // view more
                view = inflater.inflate(R.layout.item_wishlist_view_more, parent, false);
                return new WishListViewMoreViewHolder(view, context, viewMoreListener);
            case 4: // address layout
                view = inflater.inflate(R.layout.item_wishlist_address, parent, false);
                return new WishListAddressViewHolder(view, addressListener);

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dummy_recyclerview_child, parent, false);
                return new BasicViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int holderPosition) {

        // Dispatch is by holder class, so each element must be of the class its view type implies.
        // Position 0 always gets the address holder, so if the element there is not an Address,
        // the cast throws a ClassCastException.
        if (holder instanceof WishListSellerHeaderViewHolder)
            ((WishListSellerHeaderViewHolder) holder).bind((WishListResponse.WishListSeller) items.get(holderPosition));
        else if (holder instanceof WishlistSellerFooterViewHolder)
            ((WishlistSellerFooterViewHolder) holder).bind((SellerFooter) items.get(holderPosition));
        else if (holder instanceof WishListProductViewHolder)
            ((WishListProductViewHolder) holder).bind((WishListResponse.WishListProduct) items.get(holderPosition));
        else if (holder instanceof WishListViewMoreViewHolder)
            ((WishListViewMoreViewHolder) holder).bind((ViewMoreItem) items.get(holderPosition));
        else if (holder instanceof WishListAddressViewHolder)
            ((WishListAddressViewHolder) holder).bind((Address) items.get(holderPosition));
        else if (holder instanceof EmptyViewHolder) {
            // nothing to do
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is typed as the address row without looking at the element, so the list must
        // start with the address; every later position is typed by class, and an unrecognised
        // class yields -1.
        if (position == 0)
            return 4; // address
        if (items.get(position) instanceof WishListResponse.WishListSeller)
            return 0; // seller header
        if (items.get(position) instanceof SellerFooter)
            return 5; // seller footer
        else if (items.get(position) instanceof WishListResponse.WishListProduct)
            return 1; // product
        else if (items.get(position) instanceof ViewMoreItem)
            return 3; // view more
        else if (items.get(position) instanceof PlaceholderModel)
            return 2; // empty divider
        else
            return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inserts the products before the given index; for example, position 4 with 3 products moves
     * the old element at 4 to 7 and announces rows 4 to 6 as new.
     */
    public void addProducts(List<WishListResponse.WishListProduct> addedProducts, int position) {
        items.addAll(position, addedProducts);
        notifyItemRangeInserted(position, addedProducts.size());
    }

    public void removeProducts(int position, int count) {
        // Removing at the same index each time works because each removal shifts the next element
        // down, so position 3 with count 2 removes the elements first at 3 and 4. A count that
        // runs past the end throws an IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            items.remove(position);
        }
        // The second argument is passed as count; with position 3 and count 2, it
        // receives 3 and 2.
        notifyItemRangeRemoved(position, count);
    }

    /**
     * Returns the live list, so edits made through it skip the notify calls above.
     */
    public List<Object> getItems() {
        return items;
    }
}
