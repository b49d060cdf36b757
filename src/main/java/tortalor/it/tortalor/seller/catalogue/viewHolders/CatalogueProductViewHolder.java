/*
 * Renders one catalogue product row in a RecyclerView and passes the row's actions to callbacks.
 * The constructor binds views through ButterKnife and attaches the click listeners once per
 * holder. Each listener reads the adapter position at click time and indexes the shared products
 * list, so that list must match the adapter's data. bind() runs for every product shown and sets
 * each product-dependent view in both branches, because holders are reused across rows.
 */
package tortalor.it.tortalor.seller.catalogue.viewHolders;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.seller.catalogue.fragments.OutOfStockDialog;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueSearchResult;
import tortalor.it.tortalor.utils.AppUtils;

public class CatalogueProductViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used for resources and string lookups, and cast to AppCompatActivity to show the dialog, so
     * the out-of-stock button only works when an AppCompatActivity is passed.
     */
    private Context context;

    @BindView(R.id.i_catp_img)
    SimpleDraweeView image;
    @BindView(R.id.i_catp_title)
    MyTextView title;
    @BindView(R.id.i_catp_min_qty_val)
    MyTextView minQty;
    @BindView(R.id.i_catp_lot_size_val)
    MyTextView lotSize;
    @BindView(R.id.i_catp_oos_btn)
    MyTextView oosBtn;
    @BindView(R.id.i_catp_update_btn)
    MyTextView updatePriceBtn;
    @BindView(R.id.i_catp_in_showcase_prices)
    MyTextView showcasePricesTV;
    @BindView(R.id.showcase_pricing)
    LinearLayout showcasePricingLayout;
    @BindView(R.id.i_catp_pricing_rl)
    RelativeLayout pricingTableLayout;

    @BindView(R.id.i_catp_edit_icon)
    MyTextView editIcon;
    @BindView(R.id.i_catp_in_stock_icon)
    AppCompatImageView inStockIcon;
    @BindView(R.id.i_catp_in_stock)
    MyTextView inStockTV;
    @BindView(R.id.i_catp_in_showcase_icon)
    AppCompatImageView showcaseIcon;
    @BindView(R.id.i_catp_in_showcase)
    MyTextView showcaseTV;

    @BindView(R.id.i_catp_pricing)
    MyTextView onwardPricingTV;

    /**
     * Three fixed price cells; index i here pairs with index i of priceUnitCount, so at most three
     * price tiers can be shown.
     */
    @BindViews({R.id.i_catp_price_1, R.id.i_catp_price_2, R.id.i_catp_price_3})
    List<MyTextView> priceVal;
    @BindViews({R.id.i_catp_price_1_unit_count, R.id.i_catp_price_2_unit_count, R.id.i_catp_price_3_unit_count})
    List<MyTextView> priceUnitCount;

    public CatalogueProductViewHolder(View itemView, Context context, List<CatalogueSearchResult.CatalogueProduct> products,
                                      MapCallback callback, IntCallback intcallback) {
        super(itemView);
        this.context = context;
        // Must come before the listeners below, because the @BindView fields stay null until
        // binding assigns them.
        ButterKnife.bind(this, itemView);
        oosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is NO_POSITION while the row is being removed or during a data change;
                // returning early keeps products.get from receiving -1.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                OutOfStockDialog fragment;
                // The dialog type follows the product's current availability: an unavailable
                // product gets the mark-in-stock dialog, any other gets mark-out-of-stock. The
                // callback and position go with it so the dialog can report the result for this
                // row.
                if (products.get(getAdapterPosition()).isUnavailable())
                    fragment = OutOfStockDialog.newInstance(callback, getAdapterPosition(), OutOfStockDialog.OutOfStockType.TYPE_MARK_IN_STOCK);
                else
                    fragment = OutOfStockDialog.newInstance(callback, getAdapterPosition(), OutOfStockDialog.OutOfStockType.TYPE_MARK_OUT_OF_STOCK);
                // Throws ClassCastException if the context given to the constructor is not an
                // AppCompatActivity.
                fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
            }
        });
        // Sends the same position to intcallback as the edit icon does, so the receiver cannot
        // tell which of the two was tapped.
        updatePriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (intcallback != null)
                    intcallback.onInt(getAdapterPosition());
            }
        });

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The table's visibility is the only state: GONE becomes VISIBLE, and any other
                // value, INVISIBLE included, becomes GONE.
                if (pricingTableLayout.getVisibility() == View.GONE)
                    pricingTableLayout.setVisibility(View.VISIBLE);
                else pricingTableLayout.setVisibility(View.GONE);
            }
        });

        // Editing is shown to sellers allowed to update prices and to one fixed account
        boolean allowedToUpdate = AppUtils.getInstance().isSellersUpdatePriceAllowed(context);
        // equalsIgnoreCase is called on this value, so getUserId must not return null here.
        String userId = AppUtils.getInstance().getUserId(context);
        // Checked once when the holder is built; bind never changes the edit icon, so the result
        // holds for every row this holder later shows.
        if (allowedToUpdate || userId.equalsIgnoreCase("5b6d8ff36aa92849481b59fe")) {
            editIcon.setVisibility(View.VISIBLE);
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (intcallback != null)
                        intcallback.onInt(getAdapterPosition());
                }
            });
        } else editIcon.setVisibility(View.GONE);
    }

    /**
     * Fills every view from one product. The shown text, icons and visibilities come from the
     * availability flags, and the price cells come from the variable and showcase price tiers.
     */
    public void bind(CatalogueSearchResult.CatalogueProduct catalogueProduct) {
        title.setText(catalogueProduct.getProductDetails().name);
        // The image URL comes from the product image object and is loaded at the "small" size key.
        ImageUrls.loadImage(catalogueProduct.getProductDetails().getProductImage().url, image, "small");
        minQty.setText(catalogueProduct.getQuantity().getMinQuantityString());
        lotSize.setText(catalogueProduct.getQuantity().getStepQuantityString());

        // Button label, status text and icon all change together in each branch, so a reused
        // holder never keeps the previous row's stock state.
        if (catalogueProduct.isUnavailable()) {
            oosBtn.setText("Mark in-stock");
            inStockTV.setText("Out of Stock");
            inStockIcon.setImageResource(R.drawable.ic_out_of_stock_icon);
        } else {
            oosBtn.setText("Mark Out of stock");
            inStockTV.setText("In Stock");
            inStockIcon.setImageResource(R.drawable.ic_in_stock_icon);
        }

        if (catalogueProduct.isShowcaseUnavailable()) {
            showcaseTV.setText("Showcase Disabled");
            showcaseIcon.setImageResource(R.drawable.ic_showcase_disabled);
            // Hiding this label here and showing it in the else branch keeps it in step with
            // showcasePricingLayout below, which follows the same flag.
            showcasePricesTV.setVisibility(View.GONE);
        } else {
            showcaseTV.setText("Showcase Enabled");
            showcaseIcon.setImageResource(R.drawable.ic_showcase_enabled);
            showcasePricesTV.setVisibility(View.VISIBLE);
        }

        // Shows the first tier, price[0], as the starting price, so every product needs at least
        // one variable price.
        onwardPricingTV.setText("Pricing: " + AppUtils.formatNumber(catalogueProduct.getVariablePrice().price[0]) + " onwards");

        if (!catalogueProduct.isShowcaseUnavailable()) {
            // Price rows start at child 1 of the showcase layout
            for (int i = 0; i < catalogueProduct.getShowcaseVariablePrice().range.length; i++) {
                // Each row is a RelativeLayout whose child 0 holds the price and child 1 the range
                // label. The layout needs range.length + 1 children; with two ranges, children 1
                // and 2 are filled.
                MyTextView priceVal = (MyTextView) ((RelativeLayout) showcasePricingLayout.getChildAt(i + 1)).getChildAt(0);
                MyTextView priceUnit = (MyTextView) ((RelativeLayout) showcasePricingLayout.getChildAt(i + 1)).getChildAt(1);
                priceVal.setText(AppUtils.getInstance().formatRupee(context, catalogueProduct.getShowcaseVariablePrice().price[i]));
                // The range text uses the showcase quantity minimum, not the main quantity minimum
                // used for the normal tiers below.
                priceUnit.setText(catalogueProduct.getShowcaseVariablePrice().getRangeString(i, catalogueProduct.getShowcaseQuantity().min));
            }
            showcasePricingLayout.setVisibility(View.VISIBLE);
        } else showcasePricingLayout.setVisibility(View.GONE);

        // The price array is read at the same index as range, so it must have at least
        // range.length entries, and range.length must not exceed the three bound cells.
        for (int i = 0; i < catalogueProduct.getVariablePrice().range.length; i++) {
            priceVal.get(i).setText(AppUtils.getInstance().formatRupee(context, catalogueProduct.getVariablePrice().price[i]));
            priceUnitCount.get(i).setText(catalogueProduct.getVariablePrice().getRangeString(i, catalogueProduct.getQuantity().min));
        }
        // Blanks the unused cells with a long dash so a reused holder shows no old prices. For
        // example, with two ranges cell 2 gets the dash, and with three ranges nothing is blanked.
        if (catalogueProduct.getVariablePrice().range.length < 3)
            for (int i = catalogueProduct.getVariablePrice().range.length; i < 3; i++) {
                priceVal.get(i).setText(context.getString(R.string.long_dash));
                priceUnitCount.get(i).setText(context.getString(R.string.long_dash));
            }
    }
}
