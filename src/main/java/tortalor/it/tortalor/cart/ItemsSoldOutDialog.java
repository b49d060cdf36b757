/*
 * Shows a dialog that cannot be cancelled, listing cart items that are out of stock under a count
 * header, with one action that removes them from the cart. newInstance stores the item list on the
 * fragment. onCreateView then builds the header and the action, plus a RecyclerView with dividers
 * whose SoldOutItemsAdapter shows each item's image, name, quantity and, when a price can be
 * found, a total. Tapping the action calls the listener from setListener, if any, and then
 * dismisses. The listener has to be set before the tap to be called.
 */
package tortalor.it.tortalor.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.models.CartItem;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ImageUrls;

public class ItemsSoldOutDialog extends DialogFragment {
    /**
     * Starts empty, so a dialog built without newInstance shows a count of 0 with the singular
     * text and no rows.
     */
    private List<CartItem> items = new ArrayList<>();

    public static ItemsSoldOutDialog newInstance(List<CartItem> out_of_stock) {
        ItemsSoldOutDialog frag = new ItemsSoldOutDialog();
        // The caller's list is kept by reference, not copied and not put into the fragment
        // arguments.
        frag.items = out_of_stock;
        // Back presses and outside taps do not close the dialog; in this code only the remove
        // action dismisses it.
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_items_sold_out, container, false);
        MyTextView soldItems = (MyTextView) root.findViewById(R.id.diso_items_sold_out);
        // More than one item picks the plural string, while zero or one picks the singular. For
        // example, 3 gives "3" followed by items_sold_out, and 1 gives "1" followed by
        // item_sold_out. The number is joined to the string directly, so any space must come from
        // the resource.
        if (items.size() > 1) {
            soldItems.setText(items.size() + getActivity().getResources().getString(R.string.items_sold_out));
        } else {
            soldItems.setText(items.size() + getActivity().getResources().getString(R.string.item_sold_out));
        }

        MyTextView removeFromCart = (MyTextView) root.findViewById(R.id.diso_remove_from_cart);
        removeFromCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss; with no listener set, the tap only closes the
                // dialog.
                if (listener != null) {
                    listener.onAction();
                }
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.diso_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The divider uses the layout manager's orientation so that it separates rows along the
        // list's direction.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_half_dp_black_o_10));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter shares the dialog's list, so its rows come from the list given to
        // newInstance.
        SoldOutItemsAdapter adapter = new SoldOutItemsAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        return root;
    }

    public class SoldOutItemsAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * The empty default is replaced by the constructor's list.
         */
        private List<CartItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((SoldOutItemViewHolder) holder, position);
        }

        public SoldOutItemsAdapter(List<CartItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public SoldOutItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_sold_out_single_row, parent, false);
            return new SoldOutItemViewHolder(view);
        }

        public void bindItemViewHolder(SoldOutItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class SoldOutItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.diso_sr_img)
            SimpleDraweeView image;

            @BindView(R.id.diso_sr_product_name)
            MyTextView productName;

            @BindView(R.id.diso_sr_sellerName)
            MyTextView sellerName;

            @BindView(R.id.diso_sr_total)
            MyTextView total;

            @BindView(R.id.diso_sr_quantity)
            MyTextView qty;


            public SoldOutItemViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * Every branch below sets the visibility of both the seller name and the total,
             * because recycled holders would otherwise keep a previous row's state.
             */
            public void bind(CartItem cartItem) {
                ImageUrls.loadImage(cartItem.product.getProductImage().url, image, "small");
                productName.setText(cartItem.product.name);
                qty.setText("Quantity : " + cartItem.quantity);

                // With at least one seller, the total is the per-unit price for this quantity
                // times the quantity; for example, a unit price of 2.5 with quantity 4 shows 10.0.
                if (cartItem.product.getSellers() != null && !cartItem.product.getSellers().isEmpty()) {
                    sellerName.setVisibility(View.VISIBLE);
                    sellerName.setText(cartItem.product.getSeller().name);

                    total.setVisibility(View.VISIBLE);
                    total.setText("Total Amount : " + cartItem.product.getVariablePrice()
                            .getPriceForQuantity(Integer.valueOf(cartItem.quantity)).floatValue() * cartItem.quantity);
                } else {
                    // Multi-product items use the cart price string, which may have a decimal
                    // part, e.g. "12.50".
                    if (cartItem.product.getMultiProductTags() != null) {
                        // The price string is parsed here, so a non-numeric price throws
                        // NumberFormatException.
                        sellerName.setVisibility(View.GONE);
                        total.setVisibility(View.VISIBLE);
                        total.setText("Total Amount : " + Float.parseFloat(cartItem.price) * cartItem.quantity);
                    } else {
                        // Without sellers or multi-product tags no price is known, so both the
                        // seller and the total are hidden.
                        sellerName.setVisibility(View.GONE);
                        total.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Set from outside through setListener; it stays null unless that is called.
     */
    private NoArgCallback listener;

    public void setListener(NoArgCallback listener) {
        this.listener = listener;
    }

}
