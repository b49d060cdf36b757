/*
 * Renders a mixed cart list, where each element's class picks its row. A SellerInfo becomes a
 * seller header, a CartItem a product row, a CartInterestList an interest showcase, a
 * SellerCartSummary a seller footer and a PlaceholderModel a divider; anything else becomes an
 * empty dummy row. getItemViewType maps the class to a number, onCreateViewHolder maps that number
 * to a layout and holder, and onBindViewHolder casts the element to the type its holder expects.
 * The header, product and footer holders get the adapter's list itself, and setItems refills that
 * same list in place so they keep seeing current data.
 */
package tortalor.it.tortalor.cart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.models.CartInterestList;
import tortalor.it.tortalor.cart.models.CartItem;
import tortalor.it.tortalor.cart.models.SellerCartSummary;
import tortalor.it.tortalor.cart.models.SellerInfo;
import tortalor.it.tortalor.cart.viewHolders.CartInterestListViewHolder;
import tortalor.it.tortalor.cart.viewHolders.CartProductViewHolder;
import tortalor.it.tortalor.cart.viewHolders.CartSellerFooterViewHolder;
import tortalor.it.tortalor.cart.viewHolders.CartSellerHeaderViewHolder;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.common.models.PlaceholderModel;
import tortalor.it.tortalor.common.viewHolders.BasicViewHolder;
import tortalor.it.tortalor.common.viewHolders.GenericDividerViewHolder;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two numbers must stay distinct from the literals 0, 1 and 2 and from -1 used
     * elsewhere, or two row types would share a layout.
     */
    private final int interestViewType = 3;
    private final int footerViewType = 4;

    private List<Object> items;
    private Context context;
    private IntCallback productListener;
    private IntCallback sellerListener;
    private StringCallback footerListener;

    /**
     * The list is kept by reference; setItems later clears and refills it, which changes the
     * caller's list too.
     */
    public CartAdapter(List<Object> items, Context context, IntCallback productListener,
                       IntCallback sellerListener, StringCallback footerListener) {
        this.items = items;
        this.context = context;
        this.productListener = productListener;
        this.sellerListener = sellerListener;
        this.footerListener = footerListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            // Type 0 is a SellerInfo header. Its holder also gets the whole list, presumably for
            // looking at neighbouring rows.
            case 0: {
                view = inflater.inflate(R.layout.item_cart_seller_header, parent, false);
                return new CartSellerHeaderViewHolder(view, items, context);
            }

            case 1: {
                view = inflater.inflate(R.layout.item_cart_product, parent, false);
                // The product holder gets both callbacks, the seller one and the product one, for
                // its own controls.
                return new CartProductViewHolder(view, items, context, sellerListener, productListener);
            }

            case 2: {
                view = inflater.inflate(R.layout.item_generic_rv_divider_16dp_white_two_bg, parent, false);
                return new GenericDividerViewHolder(view, context);
            }

            case interestViewType: {
                view = inflater.inflate(R.layout.view_cart_showcase_item, parent, false);
                return new CartInterestListViewHolder(view, context);
            }

            case footerViewType: {
                view = inflater.inflate(R.layout.item_cart_seller_footer, parent, false);
                // The footer holder gets the list and the string callback used for its
                // seller-level action.
                return new CartSellerFooterViewHolder(view, context, items, footerListener);
            }

            // Type -1, and any other unmapped number, ends up here as a blank placeholder row
            // rather than a crash.
            default: {
                view = inflater.inflate(R.layout.view_dummy_recyclerview_child, parent, false);
                return new BasicViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class and must stay in step with getItemViewType; a mismatch would
        // make these casts throw ClassCastException. Divider and dummy rows have no data to bind.
        if (holder instanceof CartSellerHeaderViewHolder) {
            ((CartSellerHeaderViewHolder) holder).bind((SellerInfo) items.get(position));
        } else if (holder instanceof CartSellerFooterViewHolder) {
            ((CartSellerFooterViewHolder) holder).bind((SellerCartSummary) items.get(position));
        } else if (holder instanceof CartProductViewHolder) {
            ((CartProductViewHolder) holder).bind((CartItem) items.get(position));
        } else if (holder instanceof CartInterestListViewHolder) {
            ((CartInterestListViewHolder) holder).bind((CartInterestList) items.get(position));
        } else if (holder instanceof GenericDividerViewHolder) {

        } else if (holder instanceof BasicViewHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Elements are checked in this order, and the first matching class decides the row type.
        if (items.get(position) instanceof SellerInfo) {
            return 0;
        } else if (items.get(position) instanceof CartItem) {
            return 1;
        } else if (items.get(position) instanceof CartInterestList) {
            return interestViewType;
        } else if (items.get(position) instanceof SellerCartSummary) {
            return footerViewType;
        } else if (items.get(position) instanceof PlaceholderModel) {
            return 2;
        } else {
            // Unknown element classes return -1, which onCreateViewHolder sends to its default
            // dummy row.
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This returns the live list, so a caller that changes it must also notify the adapter.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * The argument must be a different list object from getItems(). Passing the same object makes
     * clear() empty it before addAll copies it, which leaves the cart empty.
     */
    public void setItems(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
