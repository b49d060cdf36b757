/*
 * Shows product search results in a RecyclerView, followed by one extra slot at the end. That slot
 * is a loading card while more pages may come, and a footer after stopLoading. Each product row is
 * a SearchResultItemViewHolder whose bind fills image, name, warranty, seller, availability, price
 * and label from a Product; tapping a row opens the product's link through DeepLinkRouter. In
 * selection mode rows show a checkbox instead, and ticking it adds or removes the product in a
 * list read back with getSelectedProducts. addProducts appends further pages to the shared
 * SearchResult list and refreshes everything.
 */
package tortalor.it.tortalor.search.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.viewHolders.LoaderCardViewHolder;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.search.SearchActivity;
import tortalor.it.tortalor.search.models.SearchResult;
import tortalor.it.tortalor.utils.AppUtils;

public class SearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for the extra last slot. Product rows use the literal 1 in getItemViewType and
     * onCreateViewHolder, so these must stay different from 1.
     */
    private static int TYPE_FOOTER = 2;
    private static int TYPE_LOADER = 3;

    /**
     * Holder for one product row. Its view fields are filled by the binder that ButterKnife.bind
     * creates, and productId and sellerId are replaced on each bind.
     */
    public class SearchResultItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_search_res_image)
        SimpleDraweeView simpleDraweeView;

        @BindView(R.id.i_search_res_title)
        TextView productName;

        @BindView(R.id.i_search_res_warranty)
        TextView warranty;

        @BindView(R.id.i_search_res_selling_price)
        TextView sellingPrice;

        @BindView(R.id.i_search_res_seller_name)
        MyTextView sellerName;

        @BindView(R.id.i_search_res_not_available)
        TextView unavailable;

        @BindView(R.id.i_search_res_product_label)
        MyTextView productLabel;

        @BindView(R.id.i_search_res_discounted_price)
        MyTextView discountedPrice;

        @BindView(R.id.i_search_res_warranty_icon)
        RelativeLayout warrantyIcon;

        @BindView(R.id.i_search_res_fav_btn)
        ImageView btnFavorite;

        @BindView(R.id.i_search_res_min_order)
        MyTextView minOrderQty;

        @BindView(R.id.i_search_res_min_order_container)
        LinearLayout minOrderOrderContainer;

        @BindView(R.id.i_search_res_checkbox)
        CheckBox checkBox;

        /**
         * Set by bind. The multi-product click path builds its link from this stored id rather
         * than from the product looked up by position.
         */
        String productId;
        String sellerId;

        public SearchResultItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // selectionMode is the outer adapter's field, fixed by the constructor before any
            // holder exists, so each holder keeps one click behavior for its lifetime.
            if (!selectionMode) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The product is looked up by the current adapter position, not cached
                        // when the row is bound, so the lookup follows later list changes. A
                        // position of -1 during removal ignores the tap.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Multi-product items go to the bulk order screen: productId "abc" opens
                        // "bulk-order/abc". Other items open their own href.
                        if (searchResult.products.get(getAdapterPosition()).isMultiProduct()) {
                            DeepLinkRouter.openLink("bulk-order/" + productId, context);
                        } else {
                            DeepLinkRouter.openLink(searchResult.products.get(getAdapterPosition()).getHref(), context);
                        }
                    }
                });
            }
            else {
                // In selection mode the row itself gets no click listener; only the checkbox
                // reacts to taps.
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    // This flag is read when the listener is created and read again from the
                    // checkbox at each click, so a recycled row rebound with a different checked
                    // state does not leave it out of step with the checkbox.
                    boolean checked = checkBox.isChecked();

                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The CheckBox has already toggled itself when this runs, so this inverts
                        // the new state. Ticking an empty box gives isChecked() true, checked
                        // false, and the product is added; unticking gives checked true and the
                        // product is removed.
                        checked = !checkBox.isChecked();
                        if (!checked) {
                            selectedProducts.add(searchResult.products.get(getAdapterPosition()));
                        } else {
                            selectedProducts.remove(searchResult.products.get(getAdapterPosition()));
                        }

                        // Flipping back leaves checked equal to the state the box toggled to, for
                        // example true after a tick.
                        checked = !checked;
                        // Sets the checkbox back from the flag, so what is shown always matches
                        // the toggled flag.
                        checkBox.setChecked(checked);
                    }
                });
            }
        }

        /**
         * Most views are set on both sides of their condition because holders are recycled, and a
         * view left unset keeps what the previous product showed.
         */
        public void bind(Product product) {

            // Showcase items hide the minimum order row. Others show the quantity as text, so 10
            // shows "10".
            if (product.isShowcase()) {
                minOrderOrderContainer.setVisibility(View.GONE);
            } else {
                minOrderOrderContainer.setVisibility(View.VISIBLE);
                minOrderQty.setText(String.valueOf(product.getMinOrderQuantity()));
            }

            // Loads the product image at the "small" size into the Fresco view through ImageUrls.
            ImageUrls.loadImage(product.getProductImage().url, simpleDraweeView, "small");
            productName.setText(product.name);

            // With a null warranty, the warranty text is cleared and the icon hidden.
            if (product.getWarranty() != null) {
                // The comparison ignores case, so "No Warranty" also hides the icon. The warranty
                // text is still shown below.
                if (product.getWarranty().equalsIgnoreCase("no warranty")) {
                    warrantyIcon.setVisibility(View.GONE);
                } else {
                    warrantyIcon.setVisibility(View.VISIBLE);
                }
                warranty.setText(product.getWarranty());
            } else {
                warrantyIcon.setVisibility(View.GONE);
                warranty.setText("");
            }

            sellerName.setText(product.getSellerName());

            productId = product.id;
            sellerId = product.getSeller().id;

            if (product.unavailable == true) {
                unavailable.setVisibility(View.VISIBLE);
            } else {
                unavailable.setVisibility(View.GONE);
            }

            // The display price type picks the layout. "discount" shows a label, the new price and
            // the old price struck through. "range" shows min - max. "original" shows one price.
            // Any other type changes none of the price views.
            if (product.getDisplayPrice() != null) {
                if (product.getDisplayPrice().getType().equalsIgnoreCase("discount")) {
                    productLabel.setVisibility(View.VISIBLE);
                    productLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.orange_gradient));
                    // A discountPercent of 20 gives "FLAT 20 OFF"; the value is concatenated as it
                    // is.
                    productLabel.setText("FLAT " + product.getDisplayPrice().getInfo().discountPercent + " OFF");

                    discountedPrice.setVisibility(View.VISIBLE);
                    discountedPrice.setText(AppUtils.getInstance().formatRupeeString(context, product.getDisplayPrice().getInfo().getNewPrice()));

                    // Bitwise OR adds strike-through and keeps the view's other paint flags. The
                    // other branches clear it with AND-NOT, so a recycled row does not stay
                    // struck.
                    sellingPrice.setPaintFlags(sellingPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    sellingPrice.setTextColor(ContextCompat.getColor(context, R.color.black_o_50));
                    sellingPrice.setText(AppUtils.getInstance().formatRupeeString(context, product.getDisplayPrice().getInfo().getOldPrice()));
                } else if(product.getDisplayPrice().getType().equalsIgnoreCase("range")) {
                    productLabel.setVisibility(View.GONE);
                    discountedPrice.setVisibility(View.GONE);
                    sellingPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
                    sellingPrice.setPaintFlags(sellingPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    // The two ends are formatted separately and joined with TextUtils.concat,
                    // which keeps any spans each formatted part carries.
                    Spannable minRupeePrice = AppUtils.getInstance().formatRupeeInt(context, product.getDisplayPrice().getInfo().getMin());
                    SpannableString dash = new SpannableString(" - ");
                    Spannable maxRupeePrice = AppUtils.getInstance().formatRupeeInt(context, product.getDisplayPrice().getInfo().getMax());
                    sellingPrice.setText(TextUtils.concat(minRupeePrice, dash, maxRupeePrice));
                } else if(product.getDisplayPrice().getType().equalsIgnoreCase("original")) {

                    productLabel.setVisibility(View.GONE);
                    discountedPrice.setVisibility(View.GONE);
                    sellingPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
                    sellingPrice.setPaintFlags(sellingPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    sellingPrice.setText(AppUtils.getInstance().formatRupeeString(context, product.getDisplayPrice().getInfo().getPrice()));
                }
            } else {

                productLabel.setVisibility(View.GONE);
                discountedPrice.setVisibility(View.GONE);
                sellingPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
                sellingPrice.setPaintFlags(sellingPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // With no display price, the single price text comes from the variable price
                // range.
                sellingPrice.setText(AppUtils.getInstance().formatRupeeString(context, product.getVariablePrice().priceRange()));
            }

            // The label is set in several steps and the later ones win. The multi-product check
            // below overwrites it, or hides it only when no discount or "NEWLY ADDED" label was
            // set above.
            if (product.isNewlyAdded) {
                productLabel.setVisibility(View.VISIBLE);
                productLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                productLabel.setText("NEWLY ADDED");
            }
            // For example, a newly added, discounted multi-product ends up labelled "WHOLESALE" on
            // black.
            if (product.isMultiProduct()) {
                productLabel.setVisibility(View.VISIBLE);
                productLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                productLabel.setText("WHOLESALE");
            } else if (!product.isNewlyAdded && (product.getDisplayPrice() == null
                    || !product.getDisplayPrice().getType().equalsIgnoreCase("discount"))) {
                productLabel.setVisibility(View.GONE);
            }

            // contains uses Product equality, so a recycled holder shows the tick for any product
            // already in selectedProducts.
            if (selectionMode) {
                checkBox.setChecked(selectedProducts.contains(product));
            }

        }

    }

    /**
     * Holder for the end slot once loading has stopped; nothing is bound to it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Shared with the caller: addProducts appends to its products list, and getSearchResult
     * returns this same object.
     */
    private SearchResult searchResult;
    private Context context;
    /**
     * Created only by the selection-mode constructor; the SearchMode constructor leaves it null.
     * bind reads it only when selectionMode is true.
     */
    private List<Product> selectedProducts;
    private SearchActivity.SearchMode mode;
    /**
     * Starts true in both constructors. Only stopLoading changes it, and nothing sets it back. It
     * decides whether the last slot is a loader or a footer.
     */
    private boolean hasMore;
    private boolean selectionMode = false;

    public SearchItemsAdapter(SearchResult searchResult, Context context, SearchActivity.SearchMode mode) {
        this.searchResult = searchResult;
        this.context = context;
        this.mode = mode;
        this.hasMore = true;
    }

    public SearchItemsAdapter(SearchResult searchResult, Context context, boolean selectionMode) {
        this.searchResult = searchResult;
        this.context = context;
        this.selectionMode = selectionMode;
        selectedProducts = new ArrayList<>();
        this.hasMore = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 is the product row type from getItemViewType. An unknown type returns null.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
            return new SearchResultItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_for_items, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == TYPE_LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rv_loader, parent, false);
            return new LoaderCardViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position is the extra slot. A loader card gets its state refreshed through
        // showState; a footer has nothing to bind.
        if (position == searchResult.products.size()) {
            if (isHasMore()) {
                ((LoaderCardViewHolder) holder).showState(99, null);
            }
        } else {
            ((SearchResultItemViewHolder) holder).bind(searchResult.products.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 products, positions 0 to 19 are type 1. Position 20 is TYPE_LOADER while
        // hasMore, else TYPE_FOOTER.
        if (position == searchResult.products.size())
            return isHasMore() ? TYPE_LOADER : TYPE_FOOTER;

        return 1;
    }

    @Override
    public int getItemCount() {
        // One more than the product count for the loader or footer slot, so an empty result still
        // shows one slot.
        return searchResult.products.size() + 1;
    }

    public void addProducts(List<Product> products) {
        // Appends in place and rebinds everything, including the end slot, so a flag already
        // changed by stopLoading shows up here.
        searchResult.products.addAll(products);
        notifyDataSetChanged();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    /**
     * Only changes the flag and does not notify. The end slot turns into a footer at the adapter's
     * next refresh.
     */
    public void stopLoading() {
        this.hasMore = false;
    }

    /**
     * Returns the live list, not a copy. It is null if the adapter was built with the SearchMode
     * constructor.
     */
    public List<Product> getSelectedProducts() {
        return selectedProducts;
    }

}
