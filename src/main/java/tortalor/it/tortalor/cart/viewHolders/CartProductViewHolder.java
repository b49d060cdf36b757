/*
 * Renders one CartItem row in the cart and routes its clicks. The constructor binds the views and
 * attaches three handlers that look up the item in the shared itemList by adapter position. A row
 * click opens the bulk-order screen for a multi-product, or otherwise the product's link; the edit
 * and remove buttons pass the position to the given IntCallbacks. bind fills in the image, name,
 * quantity and price, then splits on isMultiProduct: multi-products get an order-status block and
 * a summarised price-change banner, and single products get edit and remove buttons with their own
 * banner.
 */
package tortalor.it.tortalor.cart.viewHolders;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import org.parceler.Parcels;

import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.cart.models.CartItem;
import tortalor.it.tortalor.cart.models.CartPriceChange;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.order.activities.BulkOrderActivity;
import tortalor.it.tortalor.utils.AppUtils;

public class CartProductViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.i_cart_prd_img)
    SimpleDraweeView mImage;

    @BindView(R.id.i_cart_prd_name)
    MyTextView mName;

    @BindView(R.id.i_cart_prd_amount_label)
    MyTextView priceLabel;

    @BindView(R.id.i_cart_prd_amount_val)
    MyTextView mAmount;

    @BindView(R.id.i_cart_prd_qty_val)
    MyTextView quantity;

    @BindView(R.id.i_cart_prd_price_change)
    LinearLayout priceChanged;

    @BindView(R.id.i_cart_prd_price_change_text)
    MyTextView priceChangedText;

    @BindView(R.id.i_cart_prd_price_change_icon)
    MyTextView priceChangedIcon;

    @BindView(R.id.i_cart_prd_btn_wrapper)
    LinearLayout btnWrapper;

    @BindView(R.id.i_cart_prd_btn_remove)
    LinearLayout removeItem;

    @BindView(R.id.i_cart_prd_btn_edit)
    LinearLayout editItem;

    @BindView(R.id.i_cart_prd_multi_status)
    RelativeLayout multiProductStatusView;

    @BindView(R.id.i_cart_prd_multi_desc)
    MyTextView multiProductDesc;

    @BindView(R.id.i_cart_prd_multi_status_text)
    MyTextView multiProductStatusText;

    @BindView(R.id.i_cart_prd_multi_status_icon)
    MyTextView multiProductStatusIcon;

    @BindView(R.id.i_cart_prd_multi_action_text)
    MyTextView multiProductActionText;

    /**
     * Supplies colours, strings and formatting, and starts activities from click handlers.
     */
    private Context context;

    /**
     * Either callback may be null, in which case its button click is ignored.
     */
    private IntCallback editListener;
    private IntCallback removeListener;

    public CartProductViewHolder(View v, List<Object> itemList, Context context, IntCallback editListener, IntCallback removeListener) {
        super(v);

        this.context = context;

        this.editListener = editListener;
        this.removeListener = removeListener;

        ButterKnife.bind(this, v);

        // The list holds plain Objects, and each handler casts the entry at the clicked position
        // to CartItem. It must therefore stay in step with the adapter's positions, and only
        // positions holding a CartItem may use this holder.
        final List<Object> items = itemList;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NO_POSITION means the holder is detached or its item is being removed, and
                // indexing the list with it would throw.
                if (CartProductViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The position is re-read on each click, not captured at bind time, so it follows
                // moves in the adapter.
                if (((CartItem) items.get(CartProductViewHolder.this.getAdapterPosition())).product.isMultiProduct()) {

                    // Collects only the sub-items whose price changed, keyed by their product id;
                    // if an id repeats, the later entry replaces the earlier one.
                    HashMap<String, CartPriceChange> cartPriceChangeList = new HashMap<>();
                    for (CartItem multiProductItem : ((CartItem) items.get(CartProductViewHolder.this.getAdapterPosition())).multiProducts) {
                        if (multiProductItem.cartPriceChange != null && multiProductItem.cartPriceChange.priceChangeFlag) {
                            cartPriceChangeList.put(multiProductItem.product.id, multiProductItem.cartPriceChange);
                        }
                    }

                    Intent bulkOrderIntent = new Intent(context, BulkOrderActivity.class);
                    // The map is wrapped with Parceler so it can be stored as an Intent extra.
                    bulkOrderIntent.putExtra("cartPriceChangeList", Parcels.wrap(cartPriceChangeList));
                    // The parent item's own product id is sent along with the map.
                    bulkOrderIntent.putExtra("multiProductId", ((CartItem) items.get(CartProductViewHolder.this.getAdapterPosition())).product.id);
                    context.startActivity(bulkOrderIntent);


                } else {
                    // A single product opens its href through the deep-link router instead.
                    DeepLinkRouter.openLink(((CartItem) items.get(CartProductViewHolder.this.getAdapterPosition())).product.getHref(), context);
                }
            }
        });

        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This applies the same stale-position guard as the row click.
                if (CartProductViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (editListener != null) {
                    // Only the position is passed, so the callback must look up the item itself.
                    editListener.onInt(CartProductViewHolder.this.getAdapterPosition());
                }

            }
        });

        removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CartProductViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (removeListener != null) {
                    removeListener.onInt(CartProductViewHolder.this.getAdapterPosition());
                }
            }
        });

    }

    /**
     * Both branches set the visibility of the buttons, status block, description and price-change
     * banner. Holders are reused, so any view left unset would keep the previous item's state.
     */
    public void bind(final CartItem cartItem) {
        // Loads the product image at the "small" size into the drawee view.
        ImageUrls.loadImage(cartItem.product.getProductImage().url, mImage, "small");
        mName.setText(cartItem.product.name);
        // Quantity text goes through the shared AppUtils formatter.
        quantity.setText(AppUtils.getInstance().formatUnits(cartItem.quantity));

        // With no sellers the amount is left blank. Otherwise it is the variable price that
        // applies at this quantity, so changing the quantity can change the shown amount.
        if (cartItem.product.getSellers() != null && !cartItem.product.getSellers().isEmpty()) {
            mAmount.setText(AppUtils.getInstance().formatRupee(context, cartItem.product.getVariablePrice().getPriceForQuantity(cartItem.quantity)));
        } else {
            mAmount.setText("");
        }

        if (cartItem.product.isMultiProduct()) {
            btnWrapper.setVisibility(View.GONE);
            priceLabel.setText("Total Amount");
            // For a multi-product, the amount set above is replaced by the item's total price
            // string.
            mAmount.setText(AppUtils.getInstance().formatRupeeString(context, cartItem.price));

            multiProductStatusView.setVisibility(View.VISIBLE);
            multiProductDesc.setVisibility(View.VISIBLE);

            // The quantity minimum takes precedence; the price minimum is checked only when the
            // quantity minimum is 0. When both are 0, the status views are hidden.
            if (cartItem.product.getMultiProductInfo().getMinQuantity() != 0) {
                // For example, with a minimum of 10 and a quantity of 7, the row shows Order
                // Incomplete with "Add 3 more items"; a quantity of 10 or more shows Order
                // Complete.
                if (cartItem.product.getMultiProductInfo().getMinQuantity() > cartItem.quantity) {
                    multiProductStatusText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    multiProductStatusText.setText("Order Incomplete");
                    multiProductStatusIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    multiProductStatusIcon.setText(context.getString(R.string.icon_info_filled));
                    multiProductActionText.setText("Update Order");
                    multiProductDesc.setText("Add " + (cartItem.product.getMultiProductInfo().getMinQuantity() - cartItem.quantity) + " more items to complete the order.");
                } else {
                    multiProductStatusText.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    multiProductStatusText.setText("Order Complete");
                    multiProductStatusIcon.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    multiProductStatusIcon.setText(context.getString(R.string.icon_tick_filled_square));
                    multiProductActionText.setText("View Order");
                    multiProductDesc.setText(cartItem.quantity + " products added");
                }
            } else if (cartItem.product.getMultiProductInfo().getMinPrice() != 0) {
                // price is a string here: Float.valueOf throws if it is null or not numeric.
                if (cartItem.product.getMultiProductInfo().getMinPrice() > Float.valueOf(cartItem.price)) {
                    multiProductStatusText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    multiProductStatusText.setText("Order Incomplete");
                    multiProductStatusIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    multiProductStatusIcon.setText(context.getString(R.string.icon_info_filled));
                    multiProductActionText.setText("Update Order");
                    // For example, a minimum of 500 and a price of "420.5" leave 79.5, which
                    // Math.round turns into 80, shown after the rupee_logo string.
                    multiProductDesc.setText("Add items worth " + context.getString(R.string.rupee_logo) + Math.round(cartItem.product.getMultiProductInfo().getMinPrice() - Float.valueOf(cartItem.price)) + " more to complete the order.");
                    multiProductDesc.setVisibility(View.VISIBLE);
                } else {
                    multiProductStatusText.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    multiProductStatusText.setText("Order Complete");
                    multiProductStatusIcon.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    multiProductStatusIcon.setText(context.getString(R.string.icon_tick_filled_square));
                    multiProductActionText.setText("View Order");
                    multiProductDesc.setText(cartItem.quantity + " products added");
                }
            } else {
                // Neither minimum is set, so there is no status to show.
                multiProductStatusView.setVisibility(View.GONE);
                multiProductDesc.setVisibility(View.GONE);
            }

            // Count sub-products whose price changed; only "none", "one" or "more than one" matters
            int priceChangeCounter=0;
            // Holds the amount of the last sub-item counted.
            float priceChangeAmount = 0f;
            // multiProducts must be non-null for a multi-product, or this loop throws.
            for (CartItem multiProductItem : cartItem.multiProducts) {
                if (multiProductItem.cartPriceChange != null && multiProductItem.cartPriceChange.priceChangeFlag) {
                    // The break fires only on the third flagged sub-item, so the counter stops at
                    // 2. That is still enough to choose the "more than one" message.
                    if (priceChangeCounter > 1){
                        break;
                    }
                    priceChangeCounter++;
                    // The amount is used only when exactly one change was counted; with two
                    // counted it holds the second and goes unused.
                    priceChangeAmount = multiProductItem.cartPriceChange.priceChangeAmount;
                }
            }

            if (priceChangeCounter == 0){
                priceChanged.setVisibility(View.GONE);
            } else if (priceChangeCounter == 1) {
                priceChanged.setVisibility(View.VISIBLE);
                // A positive amount is an increase, shown in red. Zero or a negative amount takes
                // the green "decreased" text with its absolute value.
                if (priceChangeAmount > 0) {
                    priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    priceChangedText.setText("One of the product's price has increased by " + AppUtils.getInstance().formatRupee(context, priceChangeAmount));
                } else {
                    priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    priceChangedText.setText("One of the product's price has decreased by " + AppUtils.getInstance().formatRupee(context, Math.abs(priceChangeAmount)));
                }
            } else if (priceChangeCounter > 1) {
                // With more than one change the row shows a generic red message without an amount.
                priceChanged.setVisibility(View.VISIBLE);
                priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                priceChangedText.setText("Some of the added products' price has changed.");
            }

        } else {
            // Single products show the edit and remove buttons and a per-piece price, and the
            // multi-product status views are hidden.
            btnWrapper.setVisibility(View.VISIBLE);
            multiProductStatusView.setVisibility(View.GONE);
            multiProductDesc.setVisibility(View.GONE);
            priceLabel.setText("Amount per piece");


            // A missing infoChange or a false flag hides the banner.
            if (cartItem.cartPriceChange != null && cartItem.cartPriceChange.priceChangeFlag) {
                priceChanged.setVisibility(View.VISIBLE);

                // For example, -12.5 shows "Price decreased by" with 12.5 formatted, in green; an
                // amount of 0 also takes the green branch.
                if (cartItem.cartPriceChange.priceChangeAmount > 0) {
                    priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                    priceChangedText.setText("Price increased by " + AppUtils.getInstance().formatRupee(context, cartItem.cartPriceChange.priceChangeAmount));
                } else {
                    priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                    priceChangedText.setText("Price decreased by " + AppUtils.getInstance().formatRupee(context, Math.abs(cartItem.cartPriceChange.priceChangeAmount)));
                }
            } else {
                priceChanged.setVisibility(View.GONE);
            }
        }


    }

}
