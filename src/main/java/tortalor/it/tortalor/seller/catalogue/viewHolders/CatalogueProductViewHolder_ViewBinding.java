/*
 * Connects CatalogueProductViewHolder's annotated fields to views in the item layout and later
 * clears them. The constructor finds each id under the source view and assigns it straight to the
 * holder's field, which is why those fields are not private. unbind nulls the same fields and the
 * stored target. ButterKnife.bind(this, itemView) in the holder's constructor creates the
 * instance.
 */
package tortalor.it.tortalor.seller.catalogue.viewHolders;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CatalogueProductViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the holder; null after unbind, which marks the bindings as cleared.
     */
    private CatalogueProductViewHolder target;

    public CatalogueProductViewHolder_ViewBinding(CatalogueProductViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view has another
        // type; the quoted field name appears in that error message.
        target.image = Utils.findRequiredViewAsType(source, R.id.i_catp_img, "field 'image'", SimpleDraweeView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.i_catp_title, "field 'title'", MyTextView.class);
        target.minQty = Utils.findRequiredViewAsType(source, R.id.i_catp_min_qty_val, "field 'minQty'", MyTextView.class);
        target.lotSize = Utils.findRequiredViewAsType(source, R.id.i_catp_lot_size_val, "field 'lotSize'", MyTextView.class);
        target.oosBtn = Utils.findRequiredViewAsType(source, R.id.i_catp_oos_btn, "field 'oosBtn'", MyTextView.class);
        target.updatePriceBtn = Utils.findRequiredViewAsType(source, R.id.i_catp_update_btn, "field 'updatePriceBtn'", MyTextView.class);
        target.showcasePricesTV = Utils.findRequiredViewAsType(source, R.id.i_catp_in_showcase_prices, "field 'showcasePricesTV'", MyTextView.class);
        // Declared type must match the holder field, since bind reads child rows of this
        // LinearLayout by index.
        target.showcasePricingLayout = Utils.findRequiredViewAsType(source, R.id.showcase_pricing, "field 'showcasePricingLayout'",
                LinearLayout.class);
        target.pricingTableLayout = Utils.findRequiredViewAsType(source, R.id.i_catp_pricing_rl, "field 'pricingTableLayout'",
                RelativeLayout.class);
        target.editIcon = Utils.findRequiredViewAsType(source, R.id.i_catp_edit_icon, "field 'editIcon'", MyTextView.class);
        target.inStockIcon = Utils.findRequiredViewAsType(source, R.id.i_catp_in_stock_icon, "field 'inStockIcon'", AppCompatImageView.class);
        target.inStockTV = Utils.findRequiredViewAsType(source, R.id.i_catp_in_stock, "field 'inStockTV'", MyTextView.class);
        target.showcaseIcon = Utils.findRequiredViewAsType(source, R.id.i_catp_in_showcase_icon, "field 'showcaseIcon'",
                AppCompatImageView.class);
        target.showcaseTV = Utils.findRequiredViewAsType(source, R.id.i_catp_in_showcase, "field 'showcaseTV'", MyTextView.class);
        target.onwardPricingTV = Utils.findRequiredViewAsType(source, R.id.i_catp_pricing, "field 'onwardPricingTV'", MyTextView.class);
        // Utils.listOf keeps argument order, so index 0 is price_1; bind relies on this order to
        // pair each price with its unit-count cell.
        target.priceVal = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.i_catp_price_1, "field 'priceVal'", MyTextView.class),
                Utils.findRequiredViewAsType(source, R.id.i_catp_price_2, "field 'priceVal'", MyTextView.class),
                Utils.findRequiredViewAsType(source, R.id.i_catp_price_3, "field 'priceVal'", MyTextView.class));
        // Same order as priceVal, so entry i here labels the price in priceVal entry i.
        target.priceUnitCount = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.i_catp_price_1_unit_count, "field 'priceUnitCount'", MyTextView.class),
                Utils.findRequiredViewAsType(source, R.id.i_catp_price_2_unit_count, "field 'priceUnitCount'", MyTextView.class),
                Utils.findRequiredViewAsType(source, R.id.i_catp_price_3_unit_count, "field 'priceUnitCount'", MyTextView.class));
    }

    @Override
    public void unbind() {
        CatalogueProductViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the holder is marked unbound even while the fields below
        // are being reset.
        this.target = null;

        // Every bound field is set to null, so the holder no longer holds references to views
        // after unbind.
        target.image = null;
        target.title = null;
        target.minQty = null;
        target.lotSize = null;
        target.oosBtn = null;
        target.updatePriceBtn = null;
        target.showcasePricesTV = null;
        target.showcasePricingLayout = null;
        target.pricingTableLayout = null;
        target.editIcon = null;
        target.inStockIcon = null;
        target.inStockTV = null;
        target.showcaseIcon = null;
        target.showcaseTV = null;
        target.onwardPricingTV = null;
        target.priceVal = null;
        target.priceUnitCount = null;
    }
}
