/*
 * Shows products in a RecyclerView, one row per product, followed by one view-more cell when a
 * link is set. A single layout code given at construction picks the row layout, the image size and
 * the discount rule for every row. getItemViewType returns that code for product rows and 4 for
 * the trailing cell. Tapping a product row opens the product's link, and tapping the trailing cell
 * opens the view-more link, both through DeepLinkRouter. setProducts and setProductsAndHref swap
 * the data and redraw the whole list.
 */
package tortalor.it.tortalor.explore.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppUtils;

public class GenericProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Product> products;
    /**
     * A null or empty value means no trailing cell; it is set by the second constructor or by
     * setProductsAndHref.
     */
    private String viewMoreHref;
    /**
     * Layout code shared by all product rows: 0 or 3 give the horizontal layout, 1 the vertical
     * one and 2 the seller summary layout.
     */
    private int viewType;

    /**
     * Leaves viewMoreHref null, so the list shows exactly the products and no trailing cell.
     */
    public GenericProductsAdapter(List<Product> products, Context context, int viewType) {
        this.products = products;
        this.context = context;
        this.viewType = viewType;
    }


    public GenericProductsAdapter(List<Product> products, String viewMoreHref, Context context, int viewType) {
        this.products = products;
        this.context = context;
        this.viewType = viewType;
        this.viewMoreHref = viewMoreHref;
    }

    /**
     * The parameter comes from getItemViewType and shadows the field; type 4 returns early with
     * the view-more holder, so it never reaches the product holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v = null;
        if(viewType == 0 || viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_explore_product_list_item_horizontal, parent, false);
        }
        else if(viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_explore_product_list_item_vertical, parent, false);
        }
        else if(viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generic_rv_seller_summary_prd, parent, false);
        }
        else if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generic_rv_seller_summary_prd_view_more, parent, false);
            vh = new ViewMoreViewHolder(v, viewMoreHref);
            return vh;
        }
        // Passes the parameter, which equals the field here because type 4, the only other value,
        // has already returned.
        vh = new GenericProductListItemViewHolder(v, products, viewType);
        return vh;

    }

    /**
     * The view-more cell sits at position products.size(), and skipping non-product holders keeps
     * products.get from being called past the end of the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof GenericProductListItemViewHolder)
            ((GenericProductListItemViewHolder) holder).bind(products.get(position), viewType);
    }

    /**
     * For example, with 5 products and an href, positions 0 to 4 return the field and position 5
     * returns 4.
     */
    @Override
    public int getItemViewType(int position) {
        // With an href, the extra cell is type 4 whatever the layout type.
        if(position == products.size() && !TextUtils.isEmpty(viewMoreHref))
            return 4;
        else
            return viewType;
    }

    /**
     * One extra cell is counted when an href is present, so 5 products give 6 items.
     */
    @Override
    public int getItemCount() {
        if(TextUtils.isEmpty(viewMoreHref))
            return products.size();
        else
            return products.size() + 1;
    }

    /**
     * Keeps the current href, so a trailing cell stays if one was set; notifyDataSetChanged
     * rebinds every row.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Replaces list and link together so the count and the view types change in one refresh; an
     * empty href drops the trailing cell.
     */
    public void setProductsAndHref(List<Product> products, String href) {
        this.products = products;
        this.viewMoreHref = href;
        notifyDataSetChanged();
    }

    /**
     * Row for one product; layoutType, fixed at creation, chooses the image size, while bind's
     * viewType argument drives the discount rule.
     */
    public class GenericProductListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_exp_prd_li_img)
        SimpleDraweeView image;

        @BindView(R.id.v_exp_prd_li_title)
        MyTextView title;

        @BindView(R.id.v_exp_prd_li_price)
        MyTextView price;

        @BindView(R.id.v_exp_prd_li_price_old)
        MyTextView oldPrice;

        @BindView(R.id.v_exp_prd_li_discount)
        MyTextView discount;

        private int layoutType;

        public GenericProductListItemViewHolder(View itemView, final List<Product> products, int layoutType) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.layoutType = layoutType;
            // OR-ing keeps the view's existing paint flags and adds strike-through, so the old
            // price always shows crossed out.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is being removed or is not yet laid out reports NO_POSITION
                    // (-1), which would index the list out of range.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Reads the adapter's current list, not the constructor argument, so taps
                    // follow any list swapped in by setProducts.
                    DeepLinkRouter.openLink(GenericProductsAdapter.this.products.get(getAdapterPosition()).getHref(),context);
                }
            });
        }

        public void bind(Product product, int viewType) {
            // Layout code 0 loads the card-sized image, and every other code asks ImageUrls for
            // the small size.
            if(layoutType == 0) {
                ImageUrls.loadImage(product.getProductImage().url, image, "card_image_size");
            }
            else {
                ImageUrls.loadImage(product.getProductImage().url, image, "small");
            }

            title.setText(product.name);

            // Showcase products show their price in teal green, and all others in orange.
            if(product.isShowcase())
                price.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
            else
                price.setTextColor(ContextCompat.getColor(context, R.color.accent_color_orange));

            // A null display price falls back to the variable price's range, with both the old
            // price and the discount hidden.
            if(product.getDisplayPrice() != null) {

                // The type match ignores case, so DISCOUNT and discount both take this branch.
                if(product.getDisplayPrice().getType().equalsIgnoreCase("discount")) {
                    oldPrice.setVisibility(View.VISIBLE);
                    oldPrice.setText(AppUtils.getInstance().formatRupeeString(context, product.getDisplayPrice().getInfo().getOldPrice()));
                    // && binds tighter than ||, so the discount is hidden for viewType 2 always
                    // and for viewType 0 only on showcase products; viewType 1 always shows it.
                    if (viewType == 2 ||(viewType == 0) && product.isShowcase()) {
                        discount.setVisibility(View.GONE);
                    } else {
                        discount.setVisibility(View.VISIBLE);
                        // discountPercent is appended as it is, so 20 gives "20 OFF", and any
                        // percent sign must come from the data.
                        discount.setText(product.getDisplayPrice().getInfo().discountPercent + " OFF");
                    }

                    price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getDisplayPrice().getInfo().getNewPrice(), "font_med"));
                }
                else if(product.getDisplayPrice().getType().equalsIgnoreCase("range")) {
                    oldPrice.setVisibility(View.GONE);
                    discount.setVisibility(View.GONE);
                    // Min and max are joined with a spaced dash before styling, so 100 and 250
                    // give "100 - 250".
                    price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getDisplayPrice().getInfo().getMin() + " - " + product.getDisplayPrice().getInfo().getMax(), "font_med"));
                }
                else if(product.getDisplayPrice().getType().equalsIgnoreCase("original")) {
                    oldPrice.setVisibility(View.GONE);
                    discount.setVisibility(View.GONE);
                    price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getDisplayPrice().getInfo().getPrice(), "font_med"));
                }
            }
            else {
                oldPrice.setVisibility(View.GONE);
                discount.setVisibility(View.GONE);
                price.setText(AppUtils.getInstance().buildStyledPrice(context, product.getVariablePrice().priceRange(), "font_med"));
            }


        }
    }

    /**
     * The click reads the adapter's viewMoreHref field at tap time, so a later setProductsAndHref
     * changes where the trailing cell leads.
     */
    public class ViewMoreViewHolder extends RecyclerView.ViewHolder {

        public ViewMoreViewHolder(View itemView, final String href) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.openLink(viewMoreHref,context);
                }
            });
        }
    }
}
