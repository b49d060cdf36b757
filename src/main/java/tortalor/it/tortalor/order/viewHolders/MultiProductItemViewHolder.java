/*
 * Shows one product variant in a list row and lets the user pick a quantity with Add, plus and
 * minus buttons, reporting each change through a map-based callback. The selected count is read
 * from and written to the products list, always at index e() - 1. All quantity rules come from the
 * product's first multi-product tag: Add jumps to its minimum, each tap moves by its step, and a
 * minus tap at the minimum drops to zero. Holding plus or minus repeats the step every 100 ms
 * until the finger lifts. bind() draws the row from a Product, while updateQuantity() changes the
 * model, redraws the controls, clears any price-change notice and notifies the listener.
 */
package tortalor.it.tortalor.order.viewHolders;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.models.CartPriceChange;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppUtils;

public class MultiProductItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_mpic_img)
    SimpleDraweeView image;
    @BindView(R.id.v_mpic_title)
    MyTextView title;
    @BindView(R.id.v_mpic_quantity)
    MyTextView minQuantity;
    @BindView(R.id.v_mpic_price)
    MyTextView pricePerUnit;
    @BindView(R.id.v_mpic_add_btn)
    MyTextView addBtn;
    @BindView(R.id.v_mpic_quantity_increment)
    MyTextView incrementBtn;
    @BindView(R.id.v_mpic_quantity_decrement)
    MyTextView decrementBtn;
    @BindView(R.id.v_mpic_selected_quantity)
    MyTextView selectedQuantity;
    @BindView(R.id.v_mpic_add_count_wrapper)
    RelativeLayout addCountWrapper;
    @BindView(R.id.v_mpic_price_changed)
    LinearLayout priceChangedView;
    @BindView(R.id.v_mpic_price_change_text)
    MyTextView priceChangedText;
    @BindView(R.id.v_mpic_price_change_icon)
    MyTextView priceChangedIcon;

    /**
     * The list passed in by the caller; updateQuantity writes the new count straight into the
     * element at e() - 1, so the change lives in the list element, not in this holder.
     */
    private List<Product> products;
    private MapCallback listener;
    private String productName;
    /**
     * Reused for every callback: it is cleared and refilled on each change, so a listener that
     * keeps the map sees it overwritten by the next change.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private Context context;

    /**
     * Created on the constructing thread's looper, so the holder must be built on a thread with a
     * looper, normally the main thread; both repeat runnables run on it.
     */
    private Handler handler;
    private Runnable incrementRunnable;
    private Runnable decrementRunnable;
    /**
     * Keyed by product id and may be null, which every reader checks; an entry is removed as soon
     * as the user changes that product's quantity.
     */
    private HashMap<String, CartPriceChange> priceChanges;

    public MultiProductItemViewHolder(View itemView, List<Product> products, HashMap<String, CartPriceChange> changes, MapCallback listener, String productName, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.productName = productName;
        this.products = products;
        this.context = context;
        this.priceChanges = changes;

        this.handler = new Handler();
        // Repeats the step every 100 ms while the increment button is held
        this.incrementRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the current count on each tick, so every repeat adds one step on top of
                // the last: with step 5 and count 10, the ticks give 15, 20, 25.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                updateQuantity(products.get(getAdapterPosition() - 1).getMultiProductSelectedCount() + products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getStep());
                handler.postDelayed(this, 100);
            }
        };

        // Repeats the step every 100 ms while the decrement button is held; stops after dropping below the minimum
        this.decrementRunnable = new Runnable() {
            @Override
            public void run() {
                // Reaching exactly the minimum clears the count and ends the repeat without
                // re-posting; with min 10 and step 5, holding from 20 gives 15, 10, then 0.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (products.get(getAdapterPosition() - 1).getMultiProductSelectedCount() == products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getMinQuantity()) {
                    updateQuantity(0);
                    return;
                }
                // Otherwise it steps down and re-posts; if the step would go below zero,
                // updateQuantity ignores it, but the runnable keeps re-posting until the touch
                // listener removes it.
                updateQuantity(products.get(getAdapterPosition() - 1).getMultiProductSelectedCount() - products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getStep());
                handler.postDelayed(this, 100);
            }
        };

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add starts the count at the tag's minimum rather than at one step.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                updateQuantity(products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getMinQuantity());
            }
        });

        incrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                updateQuantity(products.get(getAdapterPosition() - 1).getMultiProductSelectedCount() + products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getStep());
            }
        });

        incrementBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing the button does not also
                // fire the single-step click handler.
                handler.post(incrementRunnable);
                return true;
            }
        });

        incrementBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting or cancelling the touch is the only thing that stops the repeating
                // increment; returning false lets the click and long-click listeners still receive
                // the events.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(incrementRunnable);
                }
                return false;
            }
        });


        decrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the repeating decrement: at the minimum the next tap clears the
                // product to zero rather than going below the minimum.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (products.get(getAdapterPosition() - 1).getMultiProductSelectedCount() == products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getMinQuantity()) {
                    updateQuantity(0);
                    return;
                }
                updateQuantity(products.get(getAdapterPosition() - 1).getMultiProductSelectedCount() - products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getStep());
            }
        });

        decrementBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.post(decrementRunnable);
                return true;
            }
        });

        decrementBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(decrementRunnable);
                }
                return false;
            }
        });
    }

    /**
     * Sets every view from the product on each call because the holder is reused across rows; the
     * product must have at least one multi-product tag.
     */
    public void bind(Product product) {
        ImageUrls.loadImage(product.getProductImage().url, image, "small");
        title.setText(product.name);

        // The minimum-quantity label shows only when the first tag is available.
        if (!product.getMultiProductTags().get(0).isUnavailable()) {
            minQuantity.setVisibility(View.VISIBLE);
            minQuantity.setText(AppUtils.getInstance().formatUnits(product.getMultiProductTags().get(0).getMinQuantity()));
        } else {
            minQuantity.setVisibility(View.GONE);
        }

        pricePerUnit.setText(AppUtils.getInstance().formatRupee(context, product.getMultiProductTags().get(0).getPrice()));
        // A zero count shows the Add button; any other count shows the plus/minus group with the
        // count.
        if (product.getMultiProductSelectedCount() == 0) {
            addCountWrapper.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.GONE);
            addCountWrapper.setVisibility(View.VISIBLE);
            selectedQuantity.setText(String.valueOf(product.getMultiProductSelectedCount()));
        }

        // A positive change shows in red as an increase; zero or negative falls to the green
        // branch, whose amount is made positive with Math.abs, so -12 is formatted with
        // formatRupee as a decrease of 12.
        if (priceChanges != null && priceChanges.containsKey(product.id)) {
            priceChangedView.setVisibility(View.VISIBLE);
            if (priceChanges.get(product.id).priceChangeAmount > 0) {
                priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.tomato_red_two));
                priceChangedText.setText("Price increased by " + AppUtils.getInstance().formatRupee(context, priceChanges.get(product.id).priceChangeAmount));
            } else {
                priceChangedText.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                priceChangedIcon.setTextColor(ContextCompat.getColor(context, R.color.apple_green));
                priceChangedText.setText("Price decreased by " + AppUtils.getInstance().formatRupee(context, Math.abs(priceChanges.get(product.id).priceChangeAmount)));
            }
        } else
            priceChangedView.setVisibility(View.GONE);
    }

    /**
     * Central path for every quantity change: it silently rejects negatives, stores the count on
     * the product, hides the price-change notice and drops its entry so a later bind() does not
     * show it again, redraws the controls, then notifies the listener.
     */
    private void updateQuantity(int quantity) {
        if (quantity < 0)
            return;
        Product product = products.get(getAdapterPosition() - 1);
        product.setMultiProductSelectedCount(quantity);
        if(priceChanges != null) priceChanges.remove(products.get(getAdapterPosition() - 1).id);
        priceChangedView.setVisibility(View.GONE);
        if (product.getMultiProductSelectedCount() == 0) {
            addCountWrapper.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.GONE);
            addCountWrapper.setVisibility(View.VISIBLE);
            selectedQuantity.setText(String.valueOf(product.getMultiProductSelectedCount()));
        }

        // The price is rounded before sending, so a tag price of 49.6 reaches the listener as 50.
        if (listener != null) {
            params.clear();
            params.put("Product", productName);
            params.put("multiProduct", true);
            params.put("price", Math.round(products.get(getAdapterPosition() - 1).getMultiProductTags().get(0).getPrice()));
            params.put("quantity", product.getMultiProductSelectedCount());
            params.put("multiProductId", products.get(getAdapterPosition() - 1).id);
            listener.onMap(params);
        }
    }

}
