/*
 * Shows one product page: it fetches a product by the URL passed in its arguments, then fills a
 * header with the name, MRP and price range, an image pager with page dots, one price card per
 * seller, a detail list and a horizontal strip of similar products. Views come from Butter Knife
 * bindings and from direct lookups on rootView, and the loaded Product, the serialized productJson
 * and selectedSeller are shared by the click handlers. Loading starts from setupListeners inside
 * onCreateView, and bindProduct then runs bindSellers, bindDetails and loadSimilarProducts in that
 * order, because bindSellers reads the outOfStock flag that bindProduct sets just before. Add to
 * cart needs a seller chosen through selectSeller and opens a bottom sheet whose success callback
 * updates the host ProductActivity.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.cart.models.CartResponse;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.adapters.GenericProductsAdapter;
import tortalor.it.tortalor.product.ProductActivity;
import tortalor.it.tortalor.product.ProductImagesActivity;
import tortalor.it.tortalor.product.bottomsheet.ProductBottomSheet;
import tortalor.it.tortalor.product.models.ProductAdditionalInfo;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.ProductDetail;
import tortalor.it.tortalor.product.models.ProductImage;
import tortalor.it.tortalor.product.models.Seller;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for a single product page; the host activity must be a ProductActivity, since the load
 * and add-to-cart paths cast getActivity() to it to refresh the cart badge.
 */
@SuppressWarnings("ConstantConditions")
public class ProductFragment extends Fragment {

    /**
     * Inflated layout kept so bindProduct and its helpers can look up the views that are not bound
     * as fields.
     */
    View rootView;

    /**
     * Inflater for seller cards, price tiers and detail rows, built from the fragment context in
     * onCreateView.
     */
    LayoutInflater layoutInflater;
    @BindView(R.id.f_prd_loader) CircularProgressBar loader;
    @BindView(R.id.f_prd_no_internet) LinearLayout noConnection;
    @BindView(R.id.f_prd_error) LinearLayout errorView;
    @BindView(R.id.f_prd_content) ScrollView content;
    @BindView(R.id.f_prd_add_btn_wrapper) LinearLayout addToCartBtnWrapper;
    @BindView(R.id.f_prd_add_btn_wrapper_shadow) View addToCartBtnWrapperShadow;
    @BindView(R.id.f_prd_bottom_sheet) BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.f_prd_add_btn) MyTextView addToCartBtn;
    @BindView(R.id.f_prd_share_product) TextView shareProduct;

    @BindView(R.id.f_prd_variable_price_wrapper) LinearLayout priceWrapper;
    @BindView(R.id.layoutDots) LinearLayout dotsLayout;
    @BindView(R.id.f_prd_top_section_wrapper) LinearLayout topSectionWrapper;
    @BindView(R.id.f_prd_selling_price) MyTextView sellingPrice;
    @BindView(R.id.f_prd_mrp) MyTextView mrp;
    @BindView(R.id.f_prd_discounted_price) MyTextView discountedPrice;
    /**
     * Position in product.getSellers() of the chosen seller, or -1 while none is chosen; add to
     * cart refuses to open the sheet at -1, and the sheet reads that seller's quantity by this
     * position.
     */
    int selectedSeller = -1;
    /**
     * One radio per seller that has price data, in the order they were added. When a seller with
     * no price data is skipped, these indices no longer match seller positions, so each radio's
     * tag holds its seller position.
     */
    List<RadioButton> sellerRadios = new ArrayList<>();

    /**
     * Pending similar-products call, kept so onStop can cancel it.
     */
    private Call<List<Product>> similarRequest;
    /**
     * Starts true and is cleared by bindProduct when any seller is available. It is set back to
     * true at the start of each bind.
     */
    private boolean outOfStock = true;

    private Context context;
    /**
     * One indicator per image, rebuilt by setupDots on every page change.
     */
    private ImageView[] dotViews;
    /**
     * Image count of the loaded product, used to wrap page positions in the dots listener.
     */
    private int imageCount;
    Product product;
    /**
     * The loaded product as JSON, handed to ProductImagesActivity when an image is tapped.
     */
    String productJson;

    public ProductFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with the product URL stored under the "url" argument, which loadProduct
     * reads on every load and retry.
     */
    public static ProductFragment newInstance(String url) {
        ProductFragment productFragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        productFragment.setArguments(args);
        return productFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and the context is stored before setupListeners, because setupListeners
        // ends by calling loadProduct, which reads both.
        rootView = inflater.inflate(R.layout.fragment_product, container, false);
        ButterKnife.bind(this, rootView);
        context = getContext();
        layoutInflater = LayoutInflater.from(context);
        setupListeners();
        return rootView;
    }

    @Override
    public void onStop() {
        // Cancels the similar-products call when the fragment stops; Retrofit then reports the
        // cancelled call to onFailure, which checks the activity before touching views.
        if (similarRequest != null) {
            similarRequest.cancel();
        }
        super.onStop();
    }

    private void setupListeners() {
        // Opens the share screen with the product's name, MRP, image URL and id, added over
        // f_prd_root with slide animations and put on the back stack, so Back slides it away and
        // returns to the product.
        shareProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFragment shareFragment = ShareFragment.newInstance(0, "", product.name, product.mrp, product.getProductImage().url, product.id, "");
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom,
                                R.anim.slide_out_to_bottom)
                        .add(R.id.f_prd_root, shareFragment)
                        .addToBackStack(ShareFragment.class.getSimpleName())
                        .commit();
            }
        });
        // Tapping the offline or error panel retries the whole load.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProduct();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProduct();
            }
        });
        addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the product has no sellers; with sellers but none chosen, it
                // asks for a choice and scrolls the content so the seller cards in priceWrapper
                // come into view.
                if (product.getSellers() == null || product.getSellers().size() == 0) return;
                if (selectedSeller == -1) {
                    AppUtils.getInstance().showMessage(context, "Please select a seller first.");
                    content.smoothScrollTo(0, priceWrapper.getTop());
                    return;
                }
                showAddToCartSheet();
            }
        });
        // The first load runs here, after every listener is in place.
        loadProduct();
    }

    /**
     * Redraws the page indicators with the dot at position active; a single image gets no dots,
     * and each dot gets a 10 px right and 5 px bottom margin. For example, count 4 and position 2
     * gives four inactive dots with the third switched to active.
     */
    private void setupDots(int count, int position) {
        if (count == 1) return;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0, 10, 5);

        dotViews = new ImageView[count];
        // Old dots are removed first, since this runs again on every page change.
        dotsLayout.removeAllViews();

        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new ImageView(getActivity());
            dotViews[i].setImageResource(R.drawable.indicator_inactive);
            dotViews[i].setLayoutParams(params);
            dotsLayout.addView(dotViews[i]);
        }

        if (dotViews.length > 0) {
            dotViews[position].setImageResource(R.drawable.indicator_active);
        }
    }

    /**
     * Fetches the product for the "url" argument and switches the screen between loader, offline
     * panel, error panel and content.
     */
    private void loadProduct() {
        // Without a network connection only the offline panel is shown and no request is made;
        // otherwise the loader replaces every other panel while the request runs.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        content.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        TortalorApi.getInstance(ApiConfig.baseUrl, context)
                .fetchProductByUrl(getArguments().getString("url"))
                .enqueue(new Callback<Product>() {
                    @Override
                    public void onResponse(Call<Product> call, Response<Product> response) {
                        if (response.isSuccessful()) {
                            // A response that arrives after the activity is gone or finishing is
                            // dropped before any view is touched.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            // The body is serialized here so the image viewer later gets the same
                            // product data as JSON.
                            productJson = new Gson().toJson(response.body());
                            product = response.body();
                            imageCount = product.images.size();
                            // Dots start at the first image, matching the pager's initial page.
                            setupDots(imageCount, 0);
                            loader.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            addToCartBtnWrapper.setVisibility(View.VISIBLE);
                            ((ProductActivity) getActivity()).updateCartBadge();
                            bindProduct();
                        } else {
                            // An unsuccessful HTTP status shows the error panel, which retries on
                            // tap.
                            loader.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Product> call, Throwable t) {
                        // Transport failures also end on the error panel, unless the activity is
                        // already gone or finishing.
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        loader.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fills the header and image sections from the loaded product, then starts the seller, detail
     * and similar-products steps.
     */
    private void bindProduct() {
        ((MyTextView) rootView.findViewById(R.id.f_prd_title)).setText(product.name);
        // An MRP of 0 hides the MRP line.
        if (product.mrp != 0) {
            mrp.setVisibility(View.VISIBLE);
            mrp.setText("MRP " + AppUtils.getInstance().formatRupee(getActivity(), product.mrp));
        } else {
            mrp.setVisibility(View.GONE);
        }

        // Any seller not marked unavailable makes the product in stock; for example, sellers
        // [unavailable, available] end with outOfStock false, while no sellers or all unavailable
        // leave it true.
        outOfStock = true;
        if (product.getSellers() == null || product.getSellers().size() == 0) outOfStock = true;
        else {
            for (Seller seller : product.getSellers()) {
                if (!seller.isUnavailable()) {
                    outOfStock = false;
                }
            }
        }

        // Out of stock replaces the price with the two out-of-stock labels; in stock shows the
        // product's price range.
        if (outOfStock) {
            sellingPrice.setVisibility(View.GONE);
            rootView.findViewById(R.id.f_prd_oos).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.f_prd_oos_sub).setVisibility(View.VISIBLE);
        } else {
            sellingPrice.setVisibility(View.VISIBLE);
            sellingPrice.setText(AppUtils.getInstance().buildStyledPrice(context, product.getVariablePrice().priceRange(), "font_med"));
            // With no MRP line beside it, the price is centred vertically in its RelativeLayout
            // parent.
            if (product.mrp == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        sellingPrice.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.f_prd_img_pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the dot index within 0 to imageCount - 1 for any page position
                // the pager reports.
                setupDots(imageCount, position % imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pager pages come straight from product.images, one page per image.
        pager.setAdapter(new ProductImagePagerAdapter(product.images));

        // Dots show only for more than one image, matching setupDots skipping a single image.
        if (product.images.size() > 1) dotsLayout.setVisibility(View.VISIBLE);
        else dotsLayout.setVisibility(View.GONE);


        bindSellers();
        bindDetails();
        // Similar products load only after a successful bind, because the request needs the
        // product's id and showcase flag.
        loadSimilarProducts();

    }

    /**
     * Builds one price card per seller that has price data. The first card shown goes into
     * topSectionWrapper without a card background; later ones go into priceWrapper as shadowed
     * cards with margins. Each card shows the name, minimum quantity, return days, warranty and a
     * row of price tiers taken from the seller's first price data entry.
     */
    private void bindSellers() {
        sellerRadios.clear();
        // Out of stock: no cards are built, the seller list is hidden and the button reads out of
        // stock.
        if (outOfStock) {
            priceWrapper.setVisibility(View.GONE);
            addToCartBtn.setText(getString(R.string.out_of_stock));
            return;
        }
        // A single seller's card sits in the top section, so the separate seller list is hidden.
        if (product.getSellers().size() == 1) priceWrapper.setVisibility(View.GONE);
        else priceWrapper.setVisibility(View.VISIBLE);
        // Counts every seller, skipped ones included, so sellerPos stays the seller's index in
        // product.getSellers(); for example, sellers [A with no price data, B, C] give B position
        // 1 and C position 2, while their radios are entries 0 and 1.
        int sellerPos = 0;
        for (final Seller seller : product.getSellers()) {
            if (seller.sellerPriceDataList.size() == 0) {
                sellerPos++;
                continue;
            }
            // Chat key built from the current user id and the seller id, passed with the seller
            // name when the chat link opens.
            final String chatId = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(context), seller.id);
            final HashMap<String, Object> chatParams = new HashMap<String, Object>();
            chatParams.put("chatKey", chatId);
            chatParams.put("chatName", seller.name);
            View priceView = layoutInflater.inflate(R.layout.view_product_variable_price_multiple_card, null);
            // An empty radio list means this is the first card shown.
            if (sellerRadios.isEmpty()) {
                priceView.setBackground(null);
                priceView.setPadding(0, 0, 0, AppUtils.getInstance().dpToPx(context, 12));
            } else {
                priceView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_bg_card_shadow));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        AppUtils.getInstance().dpToPx(context, 5),
                        AppUtils.getInstance().dpToPx(context, 2),
                        AppUtils.getInstance().dpToPx(context, 5),
                        AppUtils.getInstance().dpToPx(context, 0)
                );
                priceView.setLayoutParams(params);
                priceView.setPadding(0, 0, 0, AppUtils.getInstance().dpToPx(context, 20));
            }

            MyTextView sellerName = (MyTextView) priceView.findViewById(R.id.v_pvpmc_seller);
            sellerName.setText(seller.name);
            // The underlined name opens the seller's store front through a deep link.
            sellerName.setPaintFlags(sellerName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            sellerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeepLinkRouter.openLink("seller-store-front/" + seller.id, context);
                }
            });

            View chatWithSeller = priceView.findViewById(R.id.v_pvpmc_chat_with_seller);
            chatWithSeller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No chat opens when no chat key could be built.
                    if (chatId == null) return;
                    DeepLinkRouter.openLinkWithExtras("chat-message", context, chatParams);
                }
            });

            MyTextView minQuantity = (MyTextView) priceView.findViewById(R.id.v_pvpmc_min_quantity);
            // The minimum order quantity comes from the first price data entry, like the price
            // tiers below.
            minQuantity.setText(AppUtils.getInstance().formatItemCount(seller.sellerPriceDataList.get(0).quantity.min));
            LinearLayout priceReturn = (LinearLayout) priceView.findViewById(R.id.v_pvpmc_price_return);
            MyTextView priceReturnText = (MyTextView) priceView.findViewById(R.id.v_pvpmc_price_return_text);
            MyTextView priceReturnIcon = (MyTextView) priceView.findViewById(R.id.v_pvpmc_price_return_icon);
            // A positive return period shows as a day count followed by " return"; zero or less
            // shows the no-return text.
            if (seller.getReturnInDays() > 0) {
                priceReturnText.setText(AppUtils.getInstance().formatCount(seller.getReturnInDays(), "day") + " return");
            } else {
                priceReturnText.setText(getString(R.string.no_return));
            }

            MyTextView warranty = (MyTextView) priceView.findViewById(R.id.v_pvpmc_warranty);
            warranty.setText(seller.sellerWarranty);

            final RadioButton radio = (RadioButton) priceView.findViewById(R.id.v_pvpmc_radio_btn);
            sellerRadios.add(radio);
            // The tag keeps the seller position so selectSeller can find this radio when seller
            // positions and radio indices differ.
            radio.setTag(sellerPos);
            // Copied to a final local so the click listeners below can capture it.
            final int sellerPos2 = sellerPos;
            // Tapping anywhere on the card or on its radio selects this seller; the non-silent
            // call shows a toast when the seller is unavailable.
            priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSeller(sellerPos2, false);
                }
            });
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSeller(sellerPos2, false);
                }
            });

            RelativeLayout priceContainer = (RelativeLayout) priceView.findViewById(R.id.v_pvpmc_price_wrapper_container);
            MyTextView priceOos = (MyTextView) priceView.findViewById(R.id.v_pvpmc_price_oos);
            // Unavailable sellers still get a card, but greyed, with an out-of-stock label and a
            // disabled radio.
            if (seller.isUnavailable()) {
                priceOos.setVisibility(View.VISIBLE);
                radio.setEnabled(false);

                priceReturn.setBackground(ContextCompat.
                        getDrawable(context, R.drawable.white_two_bg_top_left_bottom_right_rounded_corners));
                priceReturnText.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
                priceReturnIcon.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
                priceContainer.setBackground(ContextCompat.
                        getDrawable(context, R.drawable.off_white_bg_1dp_black_o_10_border_4dp_radius));
            } else {
                priceOos.setVisibility(View.GONE);
                radio.setEnabled(true);

                priceReturn.setBackground(ContextCompat.
                        getDrawable(context, R.drawable.orange_light_bg_top_left_bottom_right_rounded_corners));
                priceReturnText.setTextColor(ContextCompat.getColor(context, R.color.accent_color_orange));
                priceReturnIcon.setTextColor(ContextCompat.getColor(context, R.color.accent_color_orange));
                priceContainer.setBackground(ContextCompat.
                        getDrawable(context, R.drawable.white_bg_1dp_black_o_10_border_4dp_radius));
            }

            LinearLayout priceItemsWrapper = (LinearLayout) priceView.findViewById(R.id.v_pvpmc_price_wrapper);
            // One equal-width tier per price in the first price data entry, added left to right.
            for (int i = 0; i < seller.sellerPriceDataList.get(0).variablePrice.price.length; i++) {
                View priceItemView = layoutInflater.inflate(R.layout.view_product_variable_price_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                priceItemView.setLayoutParams(params);
                MyTextView price = (MyTextView) priceItemView.findViewById(R.id.v_pvpi_price);
                price.setText(AppUtils.getInstance()
                        .buildStyledPrice(
                                getActivity(),
                                AppUtils.getInstance().formatPrice(seller.sellerPriceDataList.get(0).variablePrice.price[i]),
                                "font_reg"));
                MyTextView quantity = (MyTextView) priceItemView.findViewById(R.id.v_pvpi_quantity);
                // A single price reads "per unit"; with several, each gets its quantity range from
                // getRange using the tier index and the minimum quantity, followed by " pcs.".
                if (seller.sellerPriceDataList.get(0).variablePrice.price.length == 1)
                    quantity.setText("per unit");
                else quantity.setText(seller.sellerPriceDataList.get(0).variablePrice.getRange(i, seller.sellerPriceDataList.get(0).quantity.min) + " pcs.");
                priceItemsWrapper.addView(priceItemView);
            }
            // Placement uses the radio count just incremented, so the first card shown lands in
            // the top section even when earlier sellers were skipped.
            if (sellerRadios.size() == 1) topSectionWrapper.addView(priceView);
            else priceWrapper.addView(priceView);
            sellerPos++;
        }
        // Preselects the first seller silently. If that seller is unavailable or has no price data,
        // nothing is selected and selectedSeller stays -1.
        if (product.getSellers().get(0).sellerPriceDataList.size() > 0) selectSeller(0, true);
    }

    /**
     * Marks the seller at sellerPos as chosen, restyles the add button and checks only the radio
     * whose tag matches. An unavailable seller is refused, with a toast unless silent, and the
     * previous choice stays.
     */
    private void selectSeller(int sellerPos, boolean silent) {
        if (product.getSellers().get(sellerPos).isUnavailable()) {
            if (!silent)
                AppUtils.getInstance().showShortToast(context, getString(R.string.item_out_of_stock_at_seller));
            return;
        }
        selectedSeller = sellerPos;
        addToCartBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_2dp_corner));
        for (int i = 0; i < sellerRadios.size(); i++) {
            // Tags hold boxed Integers from setTag, so they are compared with equals against a
            // boxed position, not with ==.
            if (!Integer.valueOf(sellerPos).equals(sellerRadios.get(i).getTag())) {
                sellerRadios.get(i).setChecked(false);
            } else {
                sellerRadios.get(i).setChecked(true);
            }
        }
    }

    /**
     * Appends a text row for each additional info entry and then a key/value row for each product
     * detail, in list order.
     */
    private void bindDetails() {
        LinearLayout detailsWrapper = (LinearLayout) rootView.findViewById(R.id.f_prd_details_wrapper);
        for (ProductAdditionalInfo additionalInfo : product.productAdditionalInfo) {
            View detailTextRow = layoutInflater.inflate(R.layout.view_product_detail_text_row, null);
            MyTextView info = (MyTextView) detailTextRow.findViewById(R.id.v_prd_dtr_text);
            info.setText(additionalInfo.info);
            detailsWrapper.addView(detailTextRow);
        }
        for (ProductDetail productDetail : product.productDetails) {
            View detailRow = layoutInflater.inflate(R.layout.view_product_detail_row, null);
            MyTextView key = (MyTextView) detailRow.findViewById(R.id.v_prd_dr_title);
            key.setText(productDetail.key);
            MyTextView value = (MyTextView) detailRow.findViewById(R.id.v_prd_dr_text);
            value.setText(productDetail.value);
            detailsWrapper.addView(detailRow);
        }
    }

    /**
     * Loads products related to this one into a horizontal list. The container is hidden when
     * offline, on failure and on a null or empty body; otherwise the loader gives way to the
     * title, background, divider and list.
     */
    private void loadSimilarProducts() {
        final RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.f_prd_similar_container);
        final View gradientBg = rootView.findViewById(R.id.f_prd_similar_gradient_bg);
        final View divider = rootView.findViewById(R.id.f_prd_similar_divider);
        final MyTextView title = (MyTextView) rootView.findViewById(R.id.f_prd_similar_title);
        final RecyclerView similarRv = (RecyclerView) rootView.findViewById(R.id.f_prd_similar_rv);
        final CircularProgressBar similarLoader = (CircularProgressBar) rootView.findViewById(R.id.f_prd_similar_loader);
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            container.setVisibility(View.GONE);
            return;
        }

        // The request is stored before it is enqueued so onStop can cancel it.
        similarRequest = TortalorApi.getInstance(ApiConfig.baseUrl, context)
                .getProductAux(product.id, product.isShowcase());
        similarRequest.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // Views are touched only while the activity is alive and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    final List<Product> result = response.body();
                    // Retrofit gives a null body for unsuccessful responses, so error statuses and
                    // empty lists both hide the section.
                    if (result == null || result.size() == 0) {
                        container.setVisibility(View.GONE);
                        return;
                    }

                    similarLoader.setVisibility(View.GONE);

                    title.setVisibility(View.VISIBLE);
                    gradientBg.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    similarRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    GenericProductsAdapter genericProductsAdapter = new GenericProductsAdapter(result, context, 3);
                    similarRv.setAdapter(genericProductsAdapter);
                    similarRv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Pages the product images; each page is a fresh view added in instantiateItem and removed in
     * destroyItem, and the view itself serves as the page key.
     */
    private class ProductImagePagerAdapter extends PagerAdapter {

        private List<ProductImage> images;

        ProductImagePagerAdapter(List<ProductImage> images) {
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_pager_image, null, false);
            SimpleDraweeView slideImage = (SimpleDraweeView) view.findViewById(R.id.slide_image);
            // Tapping an image opens the full-screen viewer at this position with the product
            // JSON, fading in.
            slideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductImagesActivity.class);
                    intent.putExtra("product", productJson);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, 0);
                }
            });
            ImageUrls.loadImage(images.get(position).url, slideImage, "product_image_size");
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so identity is the match.
            return view == object;
        }
    }

    /**
     * Opens the add-to-cart bottom sheet for the selected seller; selectedSeller must already be
     * set, since the starting quantity uses that seller's minimum, and both callbacks close the
     * sheet.
     */
    private void showAddToCartSheet() {
        MapCallback addToCartCallback = new MapCallback() {
            @Override
            public void onMap(HashMap<String, Object> data) {
                // On a successful add, the cart badge is updated, the added-to-cart tooltip is
                // shown and the sheet closes.
                CartResponse cartResponse = (CartResponse) data.get("cart");
                ((ProductActivity) getActivity()).updateCartBadge();
                ((ProductActivity) getActivity()).showAddedToCartTooltip(cartResponse);
                bottomSheetLayout.dismissSheet();
            }
        };

        NoArgCallback goBackCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                bottomSheetLayout.dismissSheet();
            }
        };
        // Starting quantity from AppUtils.getCartValue for this product, given the selected
        // seller's minimum quantity.
        int initialCartValue = AppUtils.getInstance().getCartValue(context, product.id, product.getQuantityForSeller(selectedSeller).min);
        ProductBottomSheet addToCartSheet = new ProductBottomSheet(context, bottomSheetLayout, product, initialCartValue, selectedSeller, addToCartCallback, goBackCallback, 0);
        View addToCartSheetView = addToCartSheet.getView();
        bottomSheetLayout.showWithSheetView(addToCartSheetView);
    }

}
