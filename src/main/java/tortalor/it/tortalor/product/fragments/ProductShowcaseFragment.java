/*
 * Shows one product fetched by the URL in the fragment arguments: its title, prices, an image
 * pager with position dots, one card per seller, detail rows and a horizontal list of similar
 * products. loadProduct makes the first request. On success it calls bindProduct, which runs
 * populateSellers, populateDetails and loadSimilarProducts in that order. The retry views call
 * loadProduct again. bindProduct sets outOfStock before populateSellers reads it; populateSellers
 * and selectSeller maintain sellerRadioButtons and selectedSellerIndex, and the cart click reads
 * that index to open a bottom sheet for the chosen seller. The similar-products request is kept in
 * a field so onStop can cancel it.
 */
package tortalor.it.tortalor.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.adapters.GenericProductsAdapter;
import tortalor.it.tortalor.order.params.OrderRefreshEvent;
import tortalor.it.tortalor.product.ProductImagesActivity;
import tortalor.it.tortalor.product.ProductShowcaseActivity;
import tortalor.it.tortalor.product.bottomsheet.ProductBottomSheet;
import tortalor.it.tortalor.product.models.ProductAdditionalInfo;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.ProductDetail;
import tortalor.it.tortalor.product.models.ProductImage;
import tortalor.it.tortalor.product.models.Seller;
import tortalor.it.tortalor.showcase.stubs.WishListStub;
import tortalor.it.tortalor.showcase.models.WishListsPage;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductShowcaseFragment extends Fragment {

    /*init globles*/
    LayoutInflater inflater;
    /**
     * Set from the response body in loadProduct; the share, cart and image click handlers
     * dereference it, so they rely on a load having succeeded first.
     */
    Product product;
    /**
     * Gson serialization of the same response, passed as a string extra to ProductImagesActivity
     * so that screen receives the whole product.
     */
    String productJson;
    /**
     * Holds one entry per seller card actually built, in seller order. Sellers without price data
     * add no entry, so a list position is not a seller index; each button's tag holds the seller
     * index.
     */
    List<RadioButton> sellerRadioButtons = new ArrayList<>();
    /**
     * Index into product.getSellers(), with -1 meaning no seller chosen; the cart click refuses to
     * open the sheet while it is -1.
     */
    int selectedSellerIndex = -1;
    /**
     * Number of product images, used by onPageSelected to map a page position to a dot.
     */
    private int pageCount;
    /**
     * Rebuilt from scratch on every updateDots call, one ImageView per page.
     */
    private ImageView[] dotViews;
    private Context context;
    /**
     * Starts true and is cleared by bindProduct only when at least one seller is available. It is
     * set back to true at the start of each bind.
     */
    private boolean outOfStock = true;
    /**
     * Kept so onStop can cancel the request if it is still running.
     */
    private Call<List<Product>> similarProductsCall;
    /**
     * Inflated layout root; bindProduct and its helpers look up the views that are not bound with
     * ButterKnife through it.
     */
    View rootView;

    /*init views*/
    @BindView(R.id.f_showcase_prd_cart_btn)
    MyTextView addToCartBtn;
    @BindView(R.id.layout_product_content)
    ScrollView content;
    @BindView(R.id.f_showcase_prd_no_connection)
    LinearLayout noConnection;
    @BindView(R.id.f_showcase_prd_loader)
    CircularProgressBar loader;
    @BindView(R.id.layout_product_error_msg)
    LinearLayout errorView;
    @BindView(R.id.f_showcase_prd_dots)
    LinearLayout dotsLayout;
    @BindView(R.id.f_showcase_prd_buy_now_wrapper)
    LinearLayout addToCartBtnWrapper;
    @BindView(R.id.v_sprp_wrapper)
    LinearLayout topSectionWrapper;
    @BindView(R.id.v_sprp_mrp)
    MyTextView mrp;
    @BindView(R.id.v_sprp_selling_price)
    MyTextView sellingPrice;
    @BindView(R.id.v_sprp_price_wrapper)
    LinearLayout priceWrapper;
    @BindView(R.id.v_sprp_share_btn)
    LinearLayout shareProduct;
    @BindView(R.id.f_showcase_prd_buy_now_wrapper_shadow)
    View addToCartBtnWrapperShadow;
    @BindView(R.id.f_showcase_bottom_sheet)
    BottomSheetLayout bottomSheetLayout;

    /**
     * The URL is stored under the key "url", which loadProduct reads back through getArguments on
     * every load and retry.
     */
    public static ProductShowcaseFragment newInstance(String url) {
        ProductShowcaseFragment f = new ProductShowcaseFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    /**
     * ButterKnife must bind before setupClickListeners and loadProduct, because both touch bound
     * fields; the context captured here is used for every later request, inflation and resource
     * lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_product_showcase, container, false);

        ButterKnife.bind(this, rootView);

        context = getContext();

        this.inflater = LayoutInflater.from(context);

        /*add click listeners*/
        setupClickListeners();

        loadProduct();

        return rootView;
    }

    @Override
    public void onStop() {
        // Stops the similar-products request once the fragment is no longer visible; a cancelled
        // Retrofit call reports through onFailure, which hides that section only if the activity
        // is still alive.
        if (similarProductsCall != null) similarProductsCall.cancel();
        super.onStop();
    }

    /*private class methods*/
    private void setupClickListeners() {
        // Builds a ShareFragment from the product's name, MRP, image URL and id and adds it over
        // f_showcase_prd_root with slide animations. The back-stack entry lets Back remove it, and
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        shareProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFragment shareFragment = ShareFragment.newShowcaseInstance(product.name, product.mrp, product.getProductImage().url, product.id);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                        .add(R.id.f_showcase_prd_root, shareFragment)
                        .addToBackStack(ShareFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        });

        // Both retry views rerun loadProduct, which checks connectivity again before making any
        // request.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProduct();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProduct();
            }
        });

        // The cart button has three outcomes: it does nothing when there are no sellers, it
        // prompts when no seller is chosen, and otherwise it opens the sheet for
        // selectedSellerIndex.
        addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sellers, populateSellers has already set the button text to out of
                // stock, so the click is ignored without any message.
                if (product.getSellers() == null || product.getSellers().size() == 0) return;
                // No seller chosen yet, for example because seller 0 was unavailable and the
                // silent preselection did not happen, so the page scrolls to the top of
                // priceWrapper, where the other dealer cards are.
                if (selectedSellerIndex == -1) {
                    AppUtils.getInstance().showMessage(context, "Please select a seller first.");
                    content.smoothScrollTo(0, priceWrapper.getTop());
                } else  showAddToCartSheet();
            }
        });
    }

    // Method to add dots Slider
    private void updateDots(int count, int position) {
        // A single page needs no dots.
        if (count == 1) return;

        // Define layoutparams for each dot
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The same params object is shared by every dot; setMargins takes raw pixels, giving 10px
        // to the right and 5px below each dot.
        params.setMargins(0, 0, 10, 5);

        // Create an array of Imageviews
        dotViews = new ImageView[count];

        // Remove the previous dots
        dotsLayout.removeAllViews();

        // Builds count inactive dots. For example, with count 4 and position 2 the layout gets
        // four dots and the third is then switched to the active drawable.
        for (int i = 0; i < dotViews.length; i++) {

            // Create the dot view
            dotViews[i] = new ImageView(
                    getActivity()
            );

            // Change the drawable of the dot
            dotViews[i].setImageResource(
                    R.drawable.indicator_inactive
            );

            // Set the layout parameters of the
            // dot
            dotViews[i].setLayoutParams(params);

            // Add the dot to its parent
            // layout
            dotsLayout.addView(dotViews[i]);
        }

        // Check if array length is 0, if we not do this
        // An exception will happen for array out of bounds.
        if (dotViews.length > 0)
            // Mark the dot of the current position as active
            dotViews[position].setImageResource(
                    R.drawable.indicator_active
            );
    }

    // Method to fetch product
    private void loadProduct() {
        // Without a network, only the no-connection view is shown and no request is made; tapping
        // that view retries.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        // Hides every state view and shows the loader while the request runs, so a retry starts
        // from a clean state.
        content.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        final Call<Product> getProduct = TortalorApi.getInstance(ApiConfig.baseUrl, context).fetchProductByUrl(getArguments().getString("url"));
        getProduct.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // Only successful HTTP statuses are bound. Any other status shows the error view,
                // whose click retries.
                if (response.isSuccessful()) {
                    // Check if the link is not broken and data is returned by the server.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    // Serialized before setShowcase runs, so the extra for the image screen holds
                    // the product exactly as it was received.
                    productJson = new Gson().toJson(response.body());
                    product = response.body();
                    // The flag read by isShowcase is passed to getProductAux when similar products
                    // are requested.
                    product.setShowcase(true);
                    // Marks the first dot active before the pager exists, matching the pager's
                    // initial page 0.
                    pageCount = product.images.size();
                    updateDots(pageCount, 0);
                    loader.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    addToCartBtnWrapper.setVisibility(View.VISIBLE);
                    ((ProductShowcaseActivity) getActivity()).updateWishListBadge();
                    // Views are filled only after the content is visible and the wishlist badge is
                    // updated.
                    bindProduct();
                } else {
                    // The error view doubles as a retry button, set up in setupClickListeners.
                    loader.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                // A finishing or detached activity means the views may be gone, so the failure is
                // dropped.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                loader.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills views from product in a fixed order: text and prices, stock state, image pager, seller
     * cards, details, then similar products.
     */
    private void bindProduct() {
        MyTextView title = (MyTextView) rootView.findViewById(R.id.f_showcase_prd_title);
        title.setText(product.name);

        // An MRP of 0 hides the MRP line instead of showing a zero price.
        if (product.mrp != 0) {
            mrp.setVisibility(View.VISIBLE);
            mrp.setText("MRP " + AppUtils.getInstance().formatRupee(getActivity(), product.mrp));
        } else mrp.setVisibility(View.GONE);

        outOfStock = true;
        // Any single available seller clears the flag. For example, sellers [unavailable,
        // available] give false, while an empty or null list keeps it true.
        if (product.getSellers() == null || product.getSellers().size() == 0) outOfStock = true;
        else {
            for (Seller seller : product.getSellers())
                if (!seller.isUnavailable()) outOfStock = false;
        }

        // Out of stock hides the selling price and shows the two out-of-stock labels in its place.
        if (outOfStock) {
            sellingPrice.setVisibility(View.GONE);
            rootView.findViewById(R.id.f_showcase_prd_oos).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.f_showcase_prd_oos_sub).setVisibility(View.VISIBLE);
        } else {
            sellingPrice.setVisibility(View.VISIBLE);
            // Shows the variable price range styled with the "font_med" font key.
            sellingPrice.setText(AppUtils.getInstance().buildStyledPrice(context, product.getVariablePrice().priceRange(), "font_med"));
            // With the MRP line gone, the selling price is centred vertically in its
            // RelativeLayout so it does not sit at the top alone.
            if (product.mrp == 0)
                ((RelativeLayout.LayoutParams) sellingPrice.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        }

        // onPageSelected rebuilds every dot and marks position % pageCount active; for example,
        // with 3 images page 2 gives dot 2.
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.f_showcase_prd_img_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(pageCount, position % pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter reads the same list the dots were counted from, so the page count and the
        // dot count agree.
        viewPager.setAdapter(new ImagePagerAdapter(product.images));

        // Dots show only for more than one image, which matches updateDots returning early for a
        // single page.
        if (product.images.size() > 1) dotsLayout.setVisibility(View.VISIBLE);
        else dotsLayout.setVisibility(View.GONE);

        // populateSellers must run after the stock loop above, because it reads outOfStock.
        populateSellers();
        populateDetails();

        // Starts the second request only after the main content is filled, since it needs
        // product.id.
        loadSimilarProducts();
    }

    /**
     * Builds one card per seller. The first card goes to the top section and the rest go under
     * priceWrapper as "other dealers". It ends by silently selecting seller 0 when it has a card.
     */
    private void populateSellers() {
        // Drops buttons from any earlier bind so selectSeller only walks the cards built now.
        sellerRadioButtons.clear();
        // When everything is out of stock, no cards are built, the other dealers section is
        // hidden, the cart button reads out of stock, and selectedSellerIndex keeps its value.
        if (outOfStock) {
            priceWrapper.setVisibility(View.GONE);
            addToCartBtn.setText(getString(R.string.out_of_stock));
            return;
        }
        // With a single seller, its card goes to the top section and the other dealers block stays
        // hidden; otherwise the block gets its two-line title.
        if (product.getSellers().size() == 1) priceWrapper.setVisibility(View.GONE);
        else {
            priceWrapper.setVisibility(View.VISIBLE);
            ((MyTextView) priceWrapper.findViewById(R.id.p_title_large_row_one)).setText(getString(R.string.other));
            ((MyTextView) priceWrapper.findViewById(R.id.p_title_large_row_two)).setText(getString(R.string.dealers));
        }

        // Counts every seller, skipped ones included, so i is always the seller's index in
        // getSellers().
        int i = 0;
        for (final Seller seller : product.getSellers()) {
            // A seller without price data gets no card and no radio button, so sellerRadioButtons
            // can be shorter than getSellers(). Each button is therefore tagged with its seller
            // index, which selectSeller matches against.
            if (seller.sellerPriceDataList.size() == 0) {
                // The counter still advances so later cards keep their true seller index.
                i++;
                continue;
            }
            // The chat key is built from the current user id and the seller id; it is sent with
            // the seller name as extras to the chat deep link.
            String buyerId = AppUtils.getInstance().getUserId(context);
            String chatKey = AppUtils.getInstance().buildChatId(buyerId, seller.id);
            final HashMap<String, String> data = new HashMap<>();
            data.put("chatKey", chatKey);
            data.put("chatName", seller.name);

            // Inflated without a parent, so the layout's own root params are dropped; later cards
            // get explicit params below.
            final View view = inflater.inflate(R.layout.view_product_variable_price_multiple_card, null);

            // The first card is drawn flat in the top section; later ones are shadowed cards
            // with side margins.
            if (sellerRadioButtons.isEmpty()) {
                view.setBackground(null);
                view.setPadding(0, 0, 0, AppUtils.getInstance().dpToPx(context, 10));
            } else {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_card_shadow));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Side margins of 5dp and a 2dp top gap separate the shadowed cards stacked under
                // priceWrapper.
                params.setMargins(AppUtils.getInstance().dpToPx(context, 5), AppUtils.getInstance().dpToPx(context, 2),
                        AppUtils.getInstance().dpToPx(context, 5), AppUtils.getInstance().dpToPx(context, 0));
                view.setLayoutParams(params);
                view.setPadding(0, 0, 0, AppUtils.getInstance().dpToPx(context, 20));
            }

            MyTextView sellerName = (MyTextView) view.findViewById(R.id.v_pvpmc_seller);
            sellerName.setText(seller.name);
            // The underline marks the name as a link to the seller's storefront deep link, opened
            // with showcase=true.
            sellerName.setPaintFlags(sellerName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            sellerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.openLink("showcase-seller-store-front/" + seller.id + "?showcase=true", context);
                }
            });
            // The default chat control is hidden and the alternative one is shown and wired to the
            // chat deep link.
            view.findViewById(R.id.v_pvpmc_chat_with_seller).setVisibility(View.GONE);
            LinearLayout chatWithSellerAlt = (LinearLayout) view.findViewById(R.id.v_pvpmc_chat_with_seller_alt);
            chatWithSellerAlt.setVisibility(View.VISIBLE);
            chatWithSellerAlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.openLinkWithExtras("chat-message", context, data);
                }
            });
            ((MyTextView) view.findViewById(R.id.v_pvpmc_min_quantity)).setText(AppUtils.getInstance().formatItemCount(seller.sellerPriceDataList.get(0).quantity.min));
            LinearLayout priceReturnLayout = (LinearLayout) view.findViewById(R.id.v_pvpmc_price_return);
            MyTextView priceReturnText = (MyTextView) view.findViewById(R.id.v_pvpmc_price_return_text);
            MyTextView priceReturnIcon = (MyTextView) view.findViewById(R.id.v_pvpmc_price_return_icon);
            // A positive return period shows as "N day return" through formatCount; zero or less
            // shows the no_return string.
            if (seller.getReturnInDays() > 0)
                priceReturnText.setText(AppUtils.getInstance().formatCount(seller.getReturnInDays(), "day") + " return");
            else priceReturnText.setText(getString(R.string.no_return));
            ((MyTextView) view.findViewById(R.id.v_pvpmc_warranty)).setText(seller.sellerWarranty);

            // Each button is tagged with the seller index i; selectSeller compares the tags with
            // the index it receives.
            final RadioButton radioButton = (RadioButton) view.findViewById(R.id.v_pvpmc_radio_btn);
            sellerRadioButtons.add(radioButton);
            radioButton.setTag(i);

            // A final copy of i is needed because the anonymous listeners cannot capture the
            // changing loop counter.
            final int j = i;
            // Tapping the card or its radio button selects the seller the same way, with a toast
            // if the seller is unavailable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSeller(j, false);
                }
            });
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSeller(j, false);
                }
            });
            //out of stock seller
            RelativeLayout priceWrapperContainer = (RelativeLayout) view.findViewById(R.id.v_pvpmc_price_wrapper_container);
            MyTextView priceOos = (MyTextView) view.findViewById(R.id.v_pvpmc_price_oos);
            // Unavailable sellers still get a card, but it is greyed, its radio button is
            // disabled, and it shows the out-of-stock price label.
            if (seller.isUnavailable()) {
                priceOos.setVisibility(View.VISIBLE);
                radioButton.setEnabled(false);

                priceReturnLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.white_two_bg_top_left_bottom_right_rounded_corners));
                priceReturnText.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
                priceReturnIcon.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));

                priceWrapperContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.off_white_bg_1dp_black_o_10_border_4dp_radius));

                radioButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_selector_disabled));
            } else {
                priceOos.setVisibility(View.GONE);
                radioButton.setEnabled(true);

                priceReturnLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.orange_light_bg_top_left_bottom_right_rounded_corners));
                priceReturnText.setTextColor(ContextCompat.getColor(context, R.color.accent_color_orange));
                priceReturnIcon.setTextColor(ContextCompat.getColor(context, R.color.accent_color_orange));

                priceWrapperContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_1dp_black_o_10_border_4dp_radius));

                radioButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_selector_green_tealish));
            }

            LinearLayout variablePriceWrapper = (LinearLayout) view.findViewById(R.id.v_pvpmc_price_wrapper);
            // Adds one price column per entry in the first price data's price array. Each column
            // has weight 1, so they share the width evenly, and each quantity label comes from
            // getRange(i2, min) plus " pcs.".
            for (int i2 = 0; i2 < seller.sellerPriceDataList.get(0).variablePrice.price.length; i2++) {
                final View priceView = inflater.inflate(R.layout.view_product_variable_price_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                priceView.setLayoutParams(params);
                ((MyTextView) priceView.findViewById(R.id.v_pvpi_price)).setText(AppUtils.getInstance().buildStyledPrice(getActivity(), AppUtils.getInstance().formatPrice(seller.sellerPriceDataList.get(0).variablePrice.price[i2]), "font_reg"));
                ((MyTextView) priceView.findViewById(R.id.v_pvpi_quantity)).setText(seller.sellerPriceDataList.get(0).variablePrice.getRange(i2, seller.sellerPriceDataList.get(0).quantity.min) + " pcs.");
                variablePriceWrapper.addView(priceView);
            }

            // The first card goes to the top section, even when sellers without price data were
            // skipped before it.
            if (sellerRadioButtons.size() == 1) topSectionWrapper.addView(view);
            else priceWrapper.addView(view);

            // Advances to the next seller index for the following card.
            i++;
        }

        // Preselects seller 0 without a toast. If seller 0 is unavailable or has no price data,
        // selectedSellerIndex stays -1 and the user must pick a seller.
        if (product.getSellers().get(0).sellerPriceDataList.size() > 0) selectSeller(0, true);
    }

    /**
     * Ignores unavailable sellers; silentSelection only suppresses the toast. It turns the cart
     * button green and checks only the radio button tagged with the same seller index.
     */
    private void selectSeller(int index, boolean silentSelection) {
        //out of stock check
        if (product.getSellers().get(index).isUnavailable()) {
            // Only a user tap shows the toast; the preselection passes true so a page load stays
            // quiet.
            if (!silentSelection)
                AppUtils.getInstance().showShortToast(context, getString(R.string.item_out_of_stock_at_seller));
            return;
        }
        // The index is stored only after the availability check, so an unavailable seller is never
        // the one sent to the cart sheet.
        selectedSellerIndex = index;
        // The green background signals that the cart button is now usable.
        addToCartBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_tealish_bg_2dp_corner));

        // Walks the buttons by tag, not by position. For example, with tags [0, 2] and index 2,
        // the second button is checked and the first is cleared.
        for (int i = 0; i < sellerRadioButtons.size(); i++) {
            if ((Integer) sellerRadioButtons.get(i).getTag() != index) sellerRadioButtons.get(i).setChecked(false);
            else sellerRadioButtons.get(i).setChecked(true);
        }
    }

    /**
     * Appends free-text info rows first, then key/value rows, to the details layout in the order
     * the lists give them.
     */
    private void populateDetails() {
        LinearLayout detailsLayout = (LinearLayout) rootView.findViewById(R.id.f_showcase_prd_details_wrapper);

        for (ProductAdditionalInfo info : product.productAdditionalInfo) {
            final View view = inflater.inflate(R.layout.view_product_detail_text_row, null);
            ((MyTextView) view.findViewById(R.id.v_prd_dtr_text)).setText(info.info);
            detailsLayout.addView(view);
        }
        for (ProductDetail detail : product.productDetails) {
            final View view = inflater.inflate(R.layout.view_product_detail_row, null);
            ((MyTextView) view.findViewById(R.id.v_prd_dr_title)).setText(detail.key);
            ((MyTextView) view.findViewById(R.id.v_prd_dr_text)).setText(detail.value);
            detailsLayout.addView(view);
        }
    }

    /*Image pager adapter*/
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Holds the same list object as product.images, read by both getCount and instantiateItem.
         */
        private List<ProductImage> images;

        ImagePagerAdapter(List<ProductImage> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so a view matches its
            // key only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates through the activity's inflater service; the view is attached to the
            // container below rather than during inflation.
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_pager_image, null, false);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.slide_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open image activity
                    Intent intent = new Intent(getActivity(), ProductImagesActivity.class);
                    // The image screen gets the serialized product and the tapped position, so it
                    // can open at the same image.
                    intent.putExtra("product", productJson);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    // Replaces the default activity transition with a fade-in for the opening
                    // screen.
                    getActivity().overridePendingTransition(R.anim.fade_in, 0);
                }
            });
            // Loads the image for this page into the Fresco view, using the "product_image_size"
            // size key.
            ImageUrls.loadImage(images.get(position).url, imageView, "product_image_size");

            // The PagerAdapter contract requires the page to be added to the container here and
            // removed in destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager is discarding, matching the add in instantiateItem.
            container.removeView((View) object);
        }
    }

    /**
     * Looks up the section's views, then either hides the whole section or fills a horizontal list
     * when results arrive.
     */
    private void loadSimilarProducts() {
        //init views
        final RelativeLayout similarProductsContainer = (RelativeLayout) rootView.findViewById(R.id.f_showcase_prd_similar_container);
        final RelativeLayout titleWrapper = (RelativeLayout) rootView.findViewById(R.id.f_showcase_prd_similar_title);
        final RecyclerView similarProductList = (RecyclerView) rootView.findViewById(R.id.f_showcase_prd_similar_rv);
        final CircularProgressBar similarProductLoader = (CircularProgressBar) rootView.findViewById(R.id.f_showcase_prd_similar_loader);
        //no internet ui
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            similarProductsContainer.setVisibility(View.GONE);
            return;
        }
        //section title
        ((MyTextView) titleWrapper.findViewById(R.id.p_title_large_row_one)).setText(getString(R.string.similar));
        ((MyTextView) titleWrapper.findViewById(R.id.p_title_large_row_two)).setText(getString(R.string.products));

        // Uses product.isShowcase(), which loadProduct has already set to true, as the second
        // argument.
        similarProductsCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).getProductAux(product.id, product.isShowcase());
        similarProductsCall.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A finishing or detached activity means the views may be gone, so the response is
                // dropped.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // Retrofit returns a null body for unsuccessful statuses, so an error response
                // hides the section the same way an empty list does.
                List<Product> allProducts = response.body();
                if (allProducts == null || allProducts.size() == 0) {
                    similarProductsContainer.setVisibility(View.GONE);
                    return;
                }
                // The loader is hidden only when there are products to show; otherwise the whole
                // container is hidden instead.
                similarProductLoader.setVisibility(View.GONE);
                titleWrapper.setVisibility(View.VISIBLE);
                // The similar products scroll horizontally in their original order.
                similarProductList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                GenericProductsAdapter adapter = new GenericProductsAdapter(allProducts, context, 3);
                similarProductList.setAdapter(adapter);
                similarProductList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // A failure, including a cancel from onStop while the activity is alive, hides the
                // whole section.
                similarProductsContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a bottom sheet for the chosen seller. On success, the sheet reports back through a
     * map, which closes it, shows a tooltip and posts refresh events; cancelling only closes it.
     */
    private void showAddToCartSheet() {
        MapCallback addedToWishlistCallback = new MapCallback() {
            @Override
            public void onMap(HashMap<String, Object> data) {
                // The map is expected to hold a Product under "product", an int under "quantity"
                // and a WishListsPage under "wishlist"; the casts fail if the types differ.
                bottomSheetLayout.dismissSheet();
                Product product = (Product) data.get("product");
                int totalCount = (int) data.get("quantity");
                WishListsPage wishListsPage = (WishListsPage) data.get("wishlist");
                ((ProductShowcaseActivity) getActivity()).showAddedToWishListTooltip(product, totalCount, wishListsPage.getCount());
                // Subscribers elsewhere react to these two events, so other screens can refresh
                // after the add.
                EventBus.getDefault().post(new WishListStub());
                EventBus.getDefault().post(new OrderRefreshEvent());
            }
        };
        NoArgCallback cancelCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                bottomSheetLayout.dismissSheet();
            }
        };

        // The starting count comes from AppUtils.getCartValue, given the product id and the chosen
        // seller's minimum quantity.
        int totalCount = AppUtils.getInstance().getCartValue(context, product.id, product.getQuantityForSeller(selectedSellerIndex).min);

        View bottomSheetView = new ProductBottomSheet(context, bottomSheetLayout, product, totalCount, selectedSellerIndex, addedToWishlistCallback, cancelCallback, 0, true).getView();
        // Shows the sheet inside this fragment's BottomSheetLayout, which both callbacks later
        // dismiss.
        bottomSheetLayout.showWithSheetView(bottomSheetView);
    }
}
