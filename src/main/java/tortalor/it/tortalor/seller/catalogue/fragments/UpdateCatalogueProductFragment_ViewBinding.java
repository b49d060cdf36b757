/*
 * Looks up each view the update-product screen needs in the inflated layout by resource id, stores
 * it in the matching field of UpdateCatalogueProductFragment, and clears those fields again when
 * unbind is called. Every lookup is required, so the constructor must run once the layout exists.
 * A missing id, or a view of another class, makes the ButterKnife Utils call throw with the field
 * name in its message. The binding keeps its own reference to the target, and unbind uses that
 * reference to allow exactly one release.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class UpdateCatalogueProductFragment_ViewBinding implements Unbinder {
    private UpdateCatalogueProductFragment target;

    /**
     * source is the root view that is searched. Each lookup also casts to the class passed in, so
     * a field's declared type in the fragment must match that class.
     */
    public UpdateCatalogueProductFragment_ViewBinding(UpdateCatalogueProductFragment target, View source) {
        this.target = target;

        target.addPriceBtn = Utils.findRequiredViewAsType(source, R.id.f_ucp_add_price, "field 'addPriceBtn'", MyTextView.class);
        target.variablePriceWrapper = Utils.findRequiredViewAsType(source, R.id.f_ucp_content_wrapper, "field 'variablePriceWrapper'", LinearLayout.class);
        target.updateBtn = Utils.findRequiredViewAsType(source, R.id.f_ucp_update_btn, "field 'updateBtn'", MyTextView.class);
        target.minQtyEditText = Utils.findRequiredViewAsType(source, R.id.f_ucp_min_qty_val, "field 'minQtyEditText'", MyEditText.class);
        target.lotSizeEditText = Utils.findRequiredViewAsType(source, R.id.f_ucp_lot_size_val, "field 'lotSizeEditText'", MyEditText.class);
        target.unbilledSwitchCompatLayout = Utils.findRequiredViewAsType(source, R.id.unbilled_switch_compat, "field 'unbilledSwitchCompatLayout'", RelativeLayout.class);
        target.billedSwitchCompatLayout = Utils.findRequiredViewAsType(source, R.id.billed_switch_compat, "field 'billedSwitchCompatLayout'", RelativeLayout.class);
        target.unbilledPriceTable = Utils.findRequiredViewAsType(source, R.id.price_table2, "field 'unbilledPriceTable'", RelativeLayout.class);
        target.unbilledPriceRecyclerView = Utils.findRequiredViewAsType(source, R.id.price_list2, "field 'unbilledPriceRecyclerView'", RecyclerView.class);
        // The only link between a field and its id is the call on its line. The names here do not
        // share wording: billedPriceLayout is pricesomethingsomething and hsnGSTLayout is
        // billed_pricing_form. Check the layout before renaming either.
        target.billedPriceLayout = Utils.findRequiredViewAsType(source, R.id.pricesomethingsomething, "field 'billedPriceLayout'", RelativeLayout.class);
        target.hsnGSTLayout = Utils.findRequiredViewAsType(source, R.id.billed_pricing_form, "field 'hsnGSTLayout'", RelativeLayout.class);
        target.gstRatesSpinner = Utils.findRequiredViewAsType(source, R.id.gst_tax_rate, "field 'gstRatesSpinner'", Spinner.class);
        target.markOutOfStockTV = Utils.findRequiredViewAsType(source, R.id.f_ucp_mark_out_of_stock, "field 'markOutOfStockTV'", MyTextView.class);
        target.deleteTV = Utils.findRequiredViewAsType(source, R.id.f_ucp_delete, "field 'deleteTV'", MyTextView.class);
        target.sellingPriceTV = Utils.findRequiredViewAsType(source, R.id.f_ucp_selling_prices, "field 'sellingPriceTV'", MyTextView.class);
        target.hsnCode = Utils.findRequiredViewAsType(source, R.id.hsn_code, "field 'hsnCode'", MyEditText.class);
    }

    @Override
    public void unbind() {
        UpdateCatalogueProductFragment target = this.target;
        // The target is cleared before the fields. A repeated unbind therefore fails fast here
        // instead of reaching a fragment whose views were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the view tree. The views can then
        // be collected while the fragment object itself lives on.
        target.addPriceBtn = null;
        target.variablePriceWrapper = null;
        target.updateBtn = null;
        target.minQtyEditText = null;
        target.lotSizeEditText = null;
        target.unbilledSwitchCompatLayout = null;
        target.billedSwitchCompatLayout = null;
        target.unbilledPriceTable = null;
        target.unbilledPriceRecyclerView = null;
        target.billedPriceLayout = null;
        target.hsnGSTLayout = null;
        target.gstRatesSpinner = null;
        target.markOutOfStockTV = null;
        target.deleteTV = null;
        target.sellingPriceTV = null;
        target.hsnCode = null;
    }
}
