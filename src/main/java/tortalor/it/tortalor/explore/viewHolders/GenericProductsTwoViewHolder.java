/*
 * Renders a two-cell product row in a RecyclerView: the constructor finds each cell's image,
 * title, price and struck-through old-price views and attaches a click handler to each cell, then
 * bindProducts fills the cells from a component's product list. Clicks do not use the bound
 * component; they reread the page's component list at the holder's current adapter position and
 * open that product's href through DeepLinkRouter. Price text is teal for showcase products and
 * otherwise uses the "colorPrimary" shared preference, which is read once in the constructor. The
 * second cell is hidden when the component has only one product.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Shows up to two products from one component side by side; the component to read is looked up
 * again at click time through getAdapterPosition(), so clicks follow the holder's current position.
 */
public class GenericProductsTwoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used for color and drawable lookups, shared preferences, price formatting and deep-link
     * navigation.
     */
    private Context context;
    /**
     * Hex string read once at construction with "#000000" as the default; Color.parseColor runs on
     * every bind, so a malformed stored value throws IllegalArgumentException at bind time rather
     * than here.
     */
    private String primaryColor;

    /**
     * Both cell roots are assigned by ButterKnife.bind in the constructor and stay null until that
     * call.
     */
    @BindView(R.id.v_grv_prd_two_one)
    View mProductOneView;
    @BindView(R.id.v_grv_prd_two_two)
    View mProductTwoView;

    /**
     * Both cells reuse the same child layout, so these views are found by the same ids, scoped to
     * mProductOneView or mProductTwoView.
     */
    private SimpleDraweeView productOneImage, productTwoImage;
    private MyTextView productOneTitle, productTwoTitle;
    private MyTextView productOnePrice, productTwoPrice;
    private MyTextView productOneOldPrice, productTwoOldPrice;


    public GenericProductsTwoViewHolder(View itemView, Context context, ExplorePage page) {
        super(itemView);
        this.context = context;
        primaryColor = this.context.getSharedPreferences("application", Context.MODE_PRIVATE).getString("colorPrimary", "#000000");
        // Must run before the findViewById calls below, because mProductOneView and
        // mProductTwoView are null until bound.
        ButterKnife.bind(this,itemView);
        productOneImage  = mProductOneView.findViewById(R.id.p_prd_img);
        productOneTitle = mProductOneView.findViewById(R.id.p_prd_title);
        productOnePrice = mProductOneView.findViewById(R.id.p_prd_price);
        productOneOldPrice = mProductOneView.findViewById(R.id.p_prd_price_old);
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and adds a
        // strike-through. It is set once here because binding only changes the old price's text
        // and visibility.
        productOneOldPrice.setPaintFlags(productOneOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION (-1) is returned when the item is removed or the adapter update is
                // still pending; returning early avoids calling get(-1) on the component list.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Reads from the page, not from the bound component, so the list must still hold
                // this component at index getAdapterPosition() when the click happens.
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.products.get(0)
                        .getHref(), context);
            }
        });

        productTwoImage  = mProductTwoView.findViewById(R.id.p_prd_img);
        productTwoTitle = mProductTwoView.findViewById(R.id.p_prd_title);
        productTwoPrice = mProductTwoView.findViewById(R.id.p_prd_price);
        productTwoOldPrice = mProductTwoView.findViewById(R.id.p_prd_price_old);
        productTwoOldPrice.setPaintFlags(productTwoOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Reads index 1. The cell can only be tapped after a bind found a second product,
                // because otherwise it is GONE.
                DeepLinkRouter.openLink(page.components.get(getAdapterPosition()).baseProps.products.get(1)
                        .getHref(), context);
            }
        });

    }

    /**
     * The products list must hold at least one entry, because get(0) is called without a size
     * check. If the first entry is null, cell one keeps whatever the previous bind on this
     * recycled holder showed.
     */
    public void bindProducts(ExploreComponent exploreComponent) {

        if (exploreComponent.baseProps.products.get(0) != null) {
            Product productOne = exploreComponent.baseProps.products.get(0);

            ImageUrls.loadImage(productOne.getProductImage().url, productOneImage, "product_image_size");
            productOneTitle.setText(productOne.name);

            // Showcase products are priced in teal. All other products use the stored primary
            // color.
            if(productOne.isShowcase()) {
                productOnePrice.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
            }
            else {
                productOnePrice.setTextColor(Color.parseColor(primaryColor));
            }

            // The price is chosen by display type, compared case-insensitively. "discount" shows
            // the old price struck through beside the new one. "range" shows "min - max", so a min
            // of 200 and a max of 450 give "200 - 450". "original" shows the single price. Any
            // other type changes neither the text nor the old price's visibility.
            if(productOne.getDisplayPrice() != null) {
                if(productOne.getDisplayPrice().getType().equalsIgnoreCase("discount")) {
                    productOneOldPrice.setVisibility(View.VISIBLE);
                    productOneOldPrice.setText(AppUtils.getInstance().formatRupeeString(context, productOne.getDisplayPrice().getInfo().getOldPrice()));
                    productOnePrice.setText(AppUtils.getInstance().buildStyledPrice(context, productOne.getDisplayPrice().getInfo().getNewPrice(), "font_med"));
                }
                else if(productOne.getDisplayPrice().getType().equalsIgnoreCase("range")) {
                    productOneOldPrice.setVisibility(View.GONE);
                    productOnePrice.setText(AppUtils.getInstance().buildStyledPrice(context, productOne.getDisplayPrice().getInfo().getMin() + " - " + productOne.getDisplayPrice().getInfo().getMax(), "font_med"));
                }
                else if(productOne.getDisplayPrice().getType().equalsIgnoreCase("original")) {
                    productOneOldPrice.setVisibility(View.GONE);
                    productOnePrice.setText(AppUtils.getInstance().buildStyledPrice(context, productOne.getDisplayPrice().getInfo().getPrice(), "font_med"));
                }
            }
            else {
                // Without a display price, the variable price's range is shown and the old price
                // is hidden.
                productOneOldPrice.setVisibility(View.GONE);
                productOnePrice.setText(AppUtils.getInstance().buildStyledPrice(context, productOne.getVariablePrice().priceRange(), "font_med"));
            }
        }

        // Checking size() != 1 first stops get(1) from throwing on a one-product list. An empty
        // list never gets here, because get(0) above already throws.
        if(exploreComponent.baseProps.products.size() != 1 && exploreComponent.baseProps.products.get(1) != null) {
            Product productTwo = exploreComponent.baseProps.products.get(1);
            mProductTwoView.setVisibility(View.VISIBLE);

            ImageUrls.loadImage(productTwo.getProductImage().url, productTwoImage, "product_image_size");
            productTwoTitle.setText(productTwo.name);

            if(productTwo.isShowcase()) {
                productTwoPrice.setTextColor(ContextCompat.getColor(context, R.color.green_tealish));
            }
            else {
                productTwoPrice.setTextColor(Color.parseColor(primaryColor));
            }

            // Uses the same price rules as the first cell.
            if(productTwo.getDisplayPrice() != null) {
                if(productTwo.getDisplayPrice().getType().equalsIgnoreCase("discount")) {
                    productTwoOldPrice.setVisibility(View.VISIBLE);
                    productTwoOldPrice.setText(AppUtils.getInstance().formatRupeeString(context, productTwo.getDisplayPrice().getInfo().getOldPrice()));
                    productTwoPrice.setText(AppUtils.getInstance().buildStyledPrice(context, productTwo.getDisplayPrice().getInfo().getNewPrice(), "font_med"));
                }
                else if(productTwo.getDisplayPrice().getType().equalsIgnoreCase("range")) {
                    productTwoOldPrice.setVisibility(View.GONE);
                    productTwoPrice.setText(AppUtils.getInstance().buildStyledPrice(context, productTwo.getDisplayPrice().getInfo().getMin() + " - " + productTwo.getDisplayPrice().getInfo().getMax(), "font_med"));
                }
                else if(productTwo.getDisplayPrice().getType().equalsIgnoreCase("original")) {
                    productTwoOldPrice.setVisibility(View.GONE);
                    productTwoPrice.setText(AppUtils.getInstance().buildStyledPrice(context, productTwo.getDisplayPrice().getInfo().getPrice(), "font_med"));
                }
            }
            else {
                productTwoOldPrice.setVisibility(View.GONE);
                productTwoPrice.setText(AppUtils.getInstance().buildStyledPrice(context, productTwo.getVariablePrice().priceRange(), "font_med"));
            }

        } else {
            // The second cell is hidden here and shown again when a later bind has a second
            // product.
            mProductTwoView.setVisibility(View.GONE);
        }

    }
}
