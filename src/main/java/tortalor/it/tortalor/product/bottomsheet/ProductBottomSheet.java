/*
 * Builds the content view of a bottom sheet where the user picks a quantity of a product from one
 * seller and then adds it either to the cart or, in interest mode, to a wishlist. The constructor
 * inflates the layout and wires up every control. The selected quantity is one field, and three
 * controls keep it in step: the slider, the plus/minus buttons and the price-tier cards. Each
 * change looks up the unit price for that quantity and redraws the total. The plus/minus buttons
 * only move the slider, so the slider's change listener is the main update path. The main button
 * posts the quantity and unit price to the server and reports the parsed response through the map
 * callback.
 */
package tortalor.it.tortalor.product.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;
import tortalor.it.tortalor.common.views.RupeeTextView;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.showcase.models.WishListsPage;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductBottomSheet {

    private Context context;
    private Product product;
    /**
     * Index into the product's sellers. It selects the quantity bounds, the price tiers and the
     * seller id that is sent to the server.
     */
    private int sellerIndex;
    /**
     * Currently selected quantity. The slider stores it as progress (quantity - minQuantity) /
     * step, and the slider listener rebuilds it from that progress.
     */
    private int quantity;
    /**
     * Total for the current quantity. Only the slider listener and selectPriceTier assign it; the
     * initial total is drawn without storing it here.
     */
    private float amount;
    /**
     * Per-piece price for the current quantity, taken from the seller's tiered prices. It is sent
     * as "price" with both cart and wishlist requests.
     */
    private float unitPrice;
    private LayoutInflater inflater;
    private View rootView;
    private MyTextView singlePriceText;
    private LinearLayout priceTabsContainer;
    private RelativeLayout singlePriceContainer;
    private SeekBar quantitySlider;
    private MyTextView quantityText;
    private GlobalLoadingButton addToCartButton;
    private MapCallback cartListener;
    private MyTextView plusView;
    private MyTextView minusView;
    private int minQuantity;
    private int maxQuantity;
    /**
     * Number of price tiers. One tier shows a plain price label, and more than one builds a row of
     * selectable cards.
     */
    private int priceCount;
    private FrameLayout priceSectionContainer;
    private MyTextView amountText;
    /**
     * These four lists are filled in the same loop, so index i in each list refers to the same
     * tier card.
     */
    private List<LinearLayout> priceCards = new ArrayList<>();
    private List<MyTextView> priceTexts = new ArrayList<>();
    private List<MyTextView> rangeTexts = new ArrayList<>();
    private List<RupeeTextView> symbolViews = new ArrayList<>();
    private MyTextView footerQuantityText;

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * When true, the main button adds to a wishlist instead of the cart, and the sheet uses green
     * styling instead of the stored primary colour.
     */
    private boolean interestMode = false;
    /**
     * Quantity increment between slider positions; minQuantity, maxQuantity and step all come from
     * the seller's quantity settings.
     */
    private int step;
    /**
     * Caller-supplied position, returned unchanged under "position" in the cart result map.
     */
    private int position;
    private NoArgCallback dismissListener;
    /**
     * Hex colour string, parsed with Color.parseColor every time an accent colour is applied.
     */
    private String primaryColor;

    /**
     * Leaves interestMode false, so the sheet adds to the cart.
     */
    public ProductBottomSheet(Context context, BottomSheetLayout bottomSheet, Product product, int quantity, int sellerIndex, MapCallback cartListener, NoArgCallback bottomSheetDismissListener, int position) {
        this.context = context;
        // Falls back to black when no primary colour has been stored; both constructors read it.
        primaryColor = this.context.getSharedPreferences("application", Context.MODE_PRIVATE).getString("colorPrimary", "#000000");
        this.product = product;
        this.quantity = quantity;
        this.sellerIndex = sellerIndex;
        this.cartListener = cartListener;
        this.dismissListener = bottomSheetDismissListener;
        this.position = position;
        inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the view is not added to the bottom sheet here;
        // getView returns it for the caller to show.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_product_bottomsheet, bottomSheet, false);
        // Must run last because it reads product, sellerIndex, quantity and interestMode.
        initViews();
    }

    /**
     * Sets interestMode before initViews, so the button action and colours follow it.
     */
    public ProductBottomSheet(Context context, BottomSheetLayout bottomSheet, Product product, int quantity, int sellerIndex, MapCallback cartListener, NoArgCallback bottomSheetDismissListener, int position, boolean interestMode) {
        this.context = context;
        primaryColor = this.context.getSharedPreferences("application", Context.MODE_PRIVATE).getString("colorPrimary", "#000000");
        this.product = product;
        this.quantity = quantity;
        this.sellerIndex = sellerIndex;
        this.cartListener = cartListener;
        this.dismissListener = bottomSheetDismissListener;
        this.position = position;
        this.interestMode = interestMode;
        inflater = LayoutInflater.from(context);
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_product_bottomsheet, bottomSheet, false);
        initViews();
    }

    public View getView() {
        return rootView;
    }

    private void initViews() {
        singlePriceContainer = (RelativeLayout) rootView.findViewById(R.id.v_pbs_single_price_container);
        singlePriceText = (MyTextView) rootView.findViewById(R.id.v_pbs_single_price);
        priceTabsContainer = (LinearLayout) rootView.findViewById(R.id.v_pbs_price_tabs_container);
        quantitySlider = (SeekBar) rootView.findViewById(R.id.v_pbs_quantity_slider);
        quantityText = (MyTextView) rootView.findViewById(R.id.v_pbs_prod_qty);
        amountText = (MyTextView) rootView.findViewById(R.id.v_pbs_amount);
        footerQuantityText = rootView.findViewById(R.id.v_pbs_footer_quantity);
        priceSectionContainer = rootView.findViewById(R.id.v_pbs_price_section_container);
        addToCartButton = (GlobalLoadingButton) rootView.findViewById(R.id.v_pbs_add_to_cart);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a request is in flight, so one tap sends at most one request.
                if (addToCartButton.isLoading())
                    return;
                if (!interestMode)
                    addToCart();
                else
                    addToWishlist();
            }
        });

        if (interestMode) {
            addToCartButton.setButtonText(context.getString(R.string.add_to_interest_list));
            addToCartButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));
            priceSectionContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bottomsheet_header_green));
            // Swaps the slider reference to the green slider. This must happen before the max,
            // listener and progress are set below, so those all apply to the visible slider.
            quantitySlider = (SeekBar) rootView.findViewById(R.id.v_pbs_quantity_slider_green);
            quantityText.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
        }
        quantitySlider.setVisibility(View.VISIBLE);

        // The handler runs on the constructing thread; each repeat runnable reposts itself every
        // 100 ms until removed.
        final Handler handler = new Handler();
        minusView = rootView.findViewById(R.id.v_pbs_minus);
        // Keeps stepping the quantity while the button is held down
        final Runnable minusRunnable = new Runnable() {
            @Override
            public void run() {
                adjustQuantity(false);
                handler.postDelayed(this, 100);
            }
        };
        // Starts the repeating runnable; returning true consumes the long press so no extra click
        // step follows it.
        minusView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handler.post(minusRunnable);
                return true;
            }
        });
        // Stops repeating on release or cancel. Returning false lets the view's own click and
        // long-click detection still see the touch.
        minusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(minusRunnable);
                }
                return false;
            }
        });
        // A single tap steps once.
        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustQuantity(false);
            }
        });

        plusView = rootView.findViewById(R.id.v_pbs_plus);
        // Mirrors the minus button's hold-to-repeat wiring, stepping upward.
        final Runnable plusRunnable = new Runnable() {
            @Override
            public void run() {
                adjustQuantity(true);
                handler.postDelayed(this, 100);
            }
        };
        plusView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handler.post(plusRunnable);
                return true;
            }
        });
        plusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(plusRunnable);
                }
                return false;
            }
        });
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustQuantity(true);
            }
        });

        minQuantity = product.getQuantityForSeller(sellerIndex).min;
        maxQuantity = product.getQuantityForSeller(sellerIndex).max;
        step = product.getQuantityForSeller(sellerIndex).step;
        // Slider max is the number of steps. Example: min 10, max 100, step 10 gives max 9, and
        // progress p means quantity 10 + 10p; integer division drops any partial last step.
        quantitySlider.setMax((maxQuantity - minQuantity) / step);

        MyTextView minQuantityText = rootView.findViewById(R.id.v_pbs_seekbar_min);
        MyTextView maxQuantityText = rootView.findViewById(R.id.v_pbs_seekbar_max);
        minQuantityText.setText(Integer.toString(product.getQuantityForSeller(sellerIndex).min));
        maxQuantityText.setText(Integer.toString(product.getQuantityForSeller(sellerIndex).max));
        quantityText.setText(String.valueOf(quantity));
        footerQuantityText.setText(formatQuantityLabel(quantity));
        // Draws the initial unit price and total for the incoming quantity without assigning the
        // amount field.
        unitPrice = product.getVariablePriceForSeller(sellerIndex).getPriceForQuantity(quantity);
        amountText.setText(AppUtils.getInstance().formatRupee(context, unitPrice * quantity));
        priceCount = product.getVariablePriceForSeller(sellerIndex).price.length;
        if (priceCount == 1) {
            showSinglePrice();
        } else {
            for (int i = 0; i < priceCount; i++) {
                View view = inflater.inflate(R.layout.view_product_price_card, null);
                // Cards share the row by weight 3 / priceCount, so three tiers get weight 1 each.
                // Every card has a 12dp left margin, and the last one also gets a 12dp right
                // margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f / priceCount);
                if (i == priceCount - 1) {
                    params.setMargins(AppUtils.getInstance().dpToPx(context, 12), 0, AppUtils.getInstance().dpToPx(context, 12), 0);
                } else {
                    params.setMargins(AppUtils.getInstance().dpToPx(context, 12), 0, 0, 0);
                }
                view.setLayoutParams(params);

                RupeeTextView symbolText = view.findViewById(R.id.v_prd_rs_symbol);
                MyTextView priceText = (MyTextView) view.findViewById(R.id.v_prd_pc_price);
                priceText.setText(AppUtils.getInstance().formatPrice(product.getVariablePriceForSeller(sellerIndex).price[i]));
                MyTextView rangeText = (MyTextView) view.findViewById(R.id.v_prd_pc_range);
                // Range label is built from the tier index and the seller's minimum quantity.
                rangeText.setText(product.getVariablePriceForSeller(sellerIndex).getRange(i, product.getQuantityForSeller(sellerIndex).min) + " pcs.");

                priceCards.add((LinearLayout) view.findViewById(R.id.v_prd_pc_root));
                priceTexts.add(priceText);
                symbolViews.add(symbolText);
                rangeTexts.add(rangeText);

                // Captured in a final local so the click listener can use this loop's index.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Highlights the tapped card, then jumps the quantity to the first
                        // quantity of that tier.
                        highlightPriceTier(index);
                        selectPriceTier(index);
                    }
                });
                priceTabsContainer.addView(view);
            }
            // Highlights the tier that matches the incoming quantity.
            selectPriceTierForQuantity();
        }

        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Converts progress back to a quantity. Example: min 10, step 5, progress 3 gives
                // 25.
                quantity = minQuantity + progress * step;
                unitPrice = product.getVariablePriceForSeller(sellerIndex).getPriceForQuantity(quantity);
                quantityText.setText(String.valueOf(quantity));
                footerQuantityText.setText(formatQuantityLabel(quantity));
                amount = unitPrice * quantity;
                amountText.setText(AppUtils.getInstance().formatPrice(amount));
                updateButtonColors();
                // Keeps the highlighted tier following the quantity while the user slides.
                selectPriceTierForQuantity();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        quantitySlider.setOnSeekBarChangeListener(seekBarListener);

        // The listener fires only if progress actually changes, so when quantity equals min the
        // values drawn above stay in place; the button colours are therefore set explicitly on the
        // next line.
        quantitySlider.setProgress((quantity - minQuantity) / step);
        updateButtonColors();

        rootView.findViewById(R.id.v_pbs_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss callback is optional, and both the cancel button and its container
                // trigger it.
                if (dismissListener != null)
                    dismissListener.onAction();
            }
        });
        rootView.findViewById(R.id.v_pbs_cancel_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null)
                    dismissListener.onAction();
            }
        });
    }

    /**
     * Clamps the new quantity to the seller's min/max, then moves the slider. The slider listener
     * then recomputes quantity from progress, so the slider position decides the final value.
     * Example: min 10, step 5, quantity 20, plus gives 25 and progress 3.
     */
    private void adjustQuantity(boolean increment) {
        if (increment) {
            quantity = Math.min(product.getQuantityForSeller(sellerIndex).max, quantity + step);
            quantitySlider.setProgress((quantity - minQuantity) / step);
        } else {
            quantity = Math.max(product.getQuantityForSeller(sellerIndex).min, quantity - step);
            quantitySlider.setProgress((quantity - minQuantity) / step);
        }
    }

    /**
     * Greys out minus at or below the minimum and plus at or above the maximum; otherwise uses
     * green in interest mode or the primary colour.
     */
    private void updateButtonColors() {
        if (quantity <= product.getQuantityForSeller(sellerIndex).min) {
            minusView.setTextColor(ContextCompat.getColor(context, R.color.black_o_30));
        } else {
            if (interestMode)
                minusView.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
            else
                minusView.setTextColor(Color.parseColor(primaryColor));
        }

        if (quantity >= product.getQuantityForSeller(sellerIndex).max) {
            plusView.setTextColor(ContextCompat.getColor(context, R.color.black_o_30));
        } else {
            if (interestMode)
                plusView.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
            else
                plusView.setTextColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Hides the tier cards and shows the only tier's price.
     */
    private void showSinglePrice() {
        priceTabsContainer.setVisibility(View.GONE);
        singlePriceContainer.setVisibility(View.VISIBLE);
        singlePriceText.setText(AppUtils.getInstance().formatRupee(context, product.getVariablePriceForSeller(sellerIndex).price[0]));
    }

    /**
     * Picks the first tier whose range bound is greater than the quantity; the last tier also
     * matches when equal, and if none match the index stays 0. Example: range [50, 100] gives
     * quantity 30 tier 0, quantity 50 tier 1, and quantity 100 tier 1 through the last-tier
     * equality case.
     */
    private void selectPriceTierForQuantity() {
        if (priceCount > 1) {
            int index = 0;
            for (int i = 0; i < priceCount; i++) {
                if (quantity < product.getVariablePriceForSeller(sellerIndex).range[i] ||
                        (quantity <= product.getVariablePriceForSeller(sellerIndex).range[i] && i == priceCount - 1)) {
                    index = i;
                    break;
                }
            }
            highlightPriceTier(index);
        }
    }

    private void highlightPriceTier(int index) {
        // An index past the last card is ignored, which protects the list lookups below.
        if (index >= priceCount) {
            return;
        }
        for (int i = 0; i < priceCount; i++) {
            if (i == index) {
                // The selected card gets a solid background and accent-coloured texts. The other
                // cards get a faded background and white or half-white text, and their range text
                // is always white.
                priceCards.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_2dp_corner));
                if (interestMode) {
                    symbolViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
                    priceTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
                    rangeTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
                } else {
                    symbolViews.get(i).setTextColor(Color.parseColor(primaryColor));
                    priceTexts.get(i).setTextColor(Color.parseColor(primaryColor));
                    rangeTexts.get(i).setTextColor(Color.parseColor(primaryColor));
                }
            } else {
                priceCards.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_o_30_corner_2dp));
                if (interestMode) {
                    symbolViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.white));
                    priceTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    symbolViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.white_o_50));
                    priceTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.white_o_50));
                }
                rangeTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Tier 0 starts at the seller minimum, and tier i starts at range[i - 1]. Example: range [50,
     * 100] with tier 1 selected sets quantity 50.
     */
    private void selectPriceTier(int index) {
        if (index == 0) {
            quantity = product.getQuantityForSeller(sellerIndex).min;
        } else {
            quantity = product.getVariablePriceForSeller(sellerIndex).range[index - 1];
        }
        // Detaches the listener while moving the slider so onProgressChanged does not run. The
        // following lines update the fields and texts by hand instead, and the listener is
        // reattached right after.
        quantitySlider.setOnSeekBarChangeListener(null);
        quantitySlider.setProgress((quantity - minQuantity) / step);
        quantitySlider.setOnSeekBarChangeListener(seekBarListener);
        unitPrice = product.getVariablePriceForSeller(sellerIndex).getPriceForQuantity(quantity);
        quantityText.setText(String.valueOf(quantity));
        footerQuantityText.setText(formatQuantityLabel(quantity));
        amount = unitPrice * quantity;
        amountText.setText(AppUtils.getInstance().formatPrice(amount));
        updateButtonColors();
    }

    /**
     * Checks connectivity before showing the loading state, so an offline tap never leaves the
     * button spinning.
     */
    private void addToCart() {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
            return;
        }
        addToCartButton.showLoading();

        // Sends a single-item list containing product id, seller id, quantity, unit price and
        // multiProduct false.
        HashMap<String, Object> cartItem = new HashMap<String, Object>();
        cartItem.put("Product", product.id);
        cartItem.put("Seller", product.getSellers().get(sellerIndex).id);
        cartItem.put("quantity", quantity);
        cartItem.put("price", unitPrice);
        cartItem.put("multiProduct", false);
        ArrayList<Object> cartItems = new ArrayList();
        cartItems.add(cartItem);

        ApiService mApi = TortalorApi.getInstance(ApiConfig.baseUrl, context);
        // Passes the stored agent buyer user id along with the items.
        mApi.updateCart(cartItems, AppPrefs.getAgentBuyerUserId(context)).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                // Drops the response if the context is gone or the activity is finishing. The cast
                // requires the context to be an AppCompatActivity, otherwise it throws.
                if (context == null || ((AppCompatActivity) context).isFinishing()) {
                    return;
                }
                addToCartButton.hideLoading();
                if (response.isSuccessful()) {
                    CartResponse cart = response.body();
                    // Saves the cart item locally before notifying the listener.
                    AppUtils.getInstance().saveCartItem(context, cart, product.id, quantity, false);
                    if (cartListener != null) {
                        // Cart results carry "position", "quantity" and "cart"; wishlist results
                        // use different keys, so the listener can tell the two apart.
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("position", position);
                        result.put("quantity", quantity);
                        result.put("cart", cart);
                        cartListener.onMap(result);
                    }
                } else {
                    AppUtils.getInstance().showMessage(context, null);
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (context == null || ((AppCompatActivity) context).isFinishing()) {
                    return;
                }
                addToCartButton.hideLoading();
                // Network or parsing failures are logged to Crashlytics before the message is
                // shown.
                Crashlytics.logException(t);
                AppUtils.getInstance().showMessage(context, null);
            }
        });
    }

    /**
     * Follows the same flow as addToCart, but sends one item without multiProduct or a buyer id
     * and does no local save.
     */
    private void addToWishlist() {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
            return;
        }
        addToCartButton.showLoading();

        HashMap<String, Object> wishListItem = new HashMap<String, Object>();
        wishListItem.put("Product", product.id);
        wishListItem.put("Seller", product.getSellers().get(sellerIndex).id);
        wishListItem.put("quantity", quantity);
        wishListItem.put("price", unitPrice);
        ApiService mApi = TortalorApi.getInstance(ApiConfig.baseUrl, context);
        mApi.addToWishlist(wishListItem).enqueue(new Callback<WishListsPage>() {
            @Override
            public void onResponse(Call<WishListsPage> call, Response<WishListsPage> response) {
                if (context == null || ((AppCompatActivity) context).isFinishing())
                    return;

                addToCartButton.hideLoading();
                if (response.isSuccessful()) {
                    if (cartListener != null) {
                        WishListsPage wishlist = response.body();

                        // Wishlist results carry "wishlist", "product" and "quantity".
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("wishlist", wishlist);
                        result.put("product", product);
                        result.put("quantity", quantity);
                        cartListener.onMap(result);
                    }
                } else {
                    AppUtils.getInstance().showMessage(context, null);
                }
            }

            @Override
            public void onFailure(Call<WishListsPage> call, Throwable t) {
                if (context == null || ((AppCompatActivity) context).isFinishing())
                    return;

                addToCartButton.hideLoading();
                Crashlytics.logException(t);
                AppUtils.getInstance().showMessage(context, null);
            }
        });
    }

    /**
     * Uses the singular string only for exactly 1; any other count, including 0, gets the plural.
     */
    private String formatQuantityLabel(int qty) {
        if (qty == 1)
            return qty + " " + context.getResources().getString(R.string.piece);
        else
            return qty + " " + context.getResources().getString(R.string.pieces);
    }
}
