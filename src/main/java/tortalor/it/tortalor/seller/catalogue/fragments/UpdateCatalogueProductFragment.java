/*
 * Edits one seller catalogue product and saves it. newInstance puts the product in the arguments
 * and keeps the listeners on the fragment. onCreateView unpacks the product, and setupViews turns
 * the stored prices into editable tiers in two PriceListAdapters and wires the switches, GST
 * spinner and buttons. On update, validate runs first; then updateProduct rebuilds quantity and
 * prices from the edited tiers, posts them and, on success, passes the same values to the item
 * change listener. The unavailable and showcaseUnavailable flags start from the product, follow
 * the two switches, and decide which checks run and which tiers are rebuilt.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.common.models.ResponseStatus;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.VariablePrice;
import tortalor.it.tortalor.productupload.adapters.PriceListAdapter;
import tortalor.it.tortalor.productupload.models.PriceTier;
import tortalor.it.tortalor.seller.catalogue.listeners.ItemChangeListener;
import tortalor.it.tortalor.seller.catalogue.models.CatalogueProductUpdate;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits one catalogue product: billed price tiers (with GST and HSN), showcase price tiers,
 * minimum quantity and lot size. Update saves through seller/products/update and hands the new
 * values to the ItemChangeListener; mark out of stock and delete go through OutOfStockDialog.
 */
public class UpdateCatalogueProductFragment extends Fragment {

    @BindView(R.id.f_ucp_add_price)
    MyTextView addPriceBtn;
    @BindView(R.id.f_ucp_content_wrapper)
    LinearLayout variablePriceWrapper;
    @BindView(R.id.f_ucp_update_btn)
    MyTextView updateBtn;
    @BindView(R.id.f_ucp_min_qty_val)
    MyEditText minQtyEditText;
    @BindView(R.id.f_ucp_lot_size_val)
    MyEditText lotSizeEditText;
    @BindView(R.id.unbilled_switch_compat)
    RelativeLayout unbilledSwitchCompatLayout;
    @BindView(R.id.billed_switch_compat)
    RelativeLayout billedSwitchCompatLayout;
    @BindView(R.id.price_table2)
    RelativeLayout unbilledPriceTable;
    @BindView(R.id.price_list2)
    RecyclerView unbilledPriceRecyclerView;
    @BindView(R.id.pricesomethingsomething)
    RelativeLayout billedPriceLayout;
    @BindView(R.id.billed_pricing_form)
    RelativeLayout hsnGSTLayout;
    @BindView(R.id.gst_tax_rate)
    Spinner gstRatesSpinner;
    @BindView(R.id.f_ucp_mark_out_of_stock)
    MyTextView markOutOfStockTV;
    @BindView(R.id.f_ucp_delete)
    MyTextView deleteTV;
    @BindView(R.id.f_ucp_selling_prices)
    MyTextView sellingPriceTV;
    @BindView(R.id.hsn_code)
    MyEditText hsnCode;

    /**
     * Set in onCreateView; the toasts, adapters and API call use it.
     */
    private Context context;
    private CatalogueProductUpdate productUpdate;
    private ItemChangeListener itemChangeListener;
    private MapCallback updateStatusCallback;
    /**
     * The product's index in the catalogue list. It is only passed on to OutOfStockDialog together
     * with updateStatusCallback.
     */
    private int position;

    /**
     * Backing lists shared with the two PriceListAdapters. The adapters edit their entries, this
     * fragment adds tiers to them, and buildPrice reads them at save time.
     */
    private List<PriceTier> billedTiers = new ArrayList<>();
    private List<PriceTier> showcaseTiers = new ArrayList<>();
    private PriceListAdapter billedPriceAdapter;
    private PriceListAdapter showcasePriceAdapter;
    /**
     * True when billed pricing is switched off, the inverse of the billed switch.
     * showcaseUnavailable plays the same role for the showcase switch.
     */
    private boolean unavailable;
    private boolean showcaseUnavailable;
    private LoadingDialog loadingDialog;

    /**
     * The product travels in the arguments; the listeners are kept on the fragment, as
     * OutOfStockDialog keeps its callback, so a fragment rebuilt by the system has none.
     */
    public static UpdateCatalogueProductFragment newInstance(CatalogueProductUpdate productUpdate, ItemChangeListener itemChangeListener,
                                                             MapCallback updateStatusCallback, int position) {
        UpdateCatalogueProductFragment fragment = new UpdateCatalogueProductFragment();
        Bundle args = new Bundle();
        // Parcels.wrap makes the Parceler model storable in the Bundle; onCreateView unwraps it
        // with Parcels.unwrap.
        args.putParcelable("productUpdate", Parcels.wrap(productUpdate));
        args.putInt("position", position);
        fragment.setArguments(args);
        // The listeners cannot go in the Bundle, so they live only on this instance.
        fragment.itemChangeListener = itemChangeListener;
        fragment.updateStatusCallback = updateStatusCallback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_catalogue_product, container, false);
        ButterKnife.bind(this, rootView);
        context = getContext();
        if (itemChangeListener == null) {
            // Rebuilt by the system without the list's listeners: it closes, and the list opens a
            // new one on the next tap.
            getFragmentManager().popBackStack();
        }
        // Read back from the arguments every time the view is built.
        productUpdate = Parcels.unwrap(getArguments().getParcelable("productUpdate"));
        position = getArguments().getInt("position");
        // Copied into fields so the switches can change them without touching productUpdate before
        // a save.
        unavailable = productUpdate.isUnavailable();
        showcaseUnavailable = productUpdate.isShowcaseUnavailable();

        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        // Minimum quantity and lot size come from the min and step of the stored quantity.
        minQtyEditText.setText(String.valueOf(productUpdate.getQuantity().min));
        lotSizeEditText.setText(String.valueOf(productUpdate.getQuantity().step));
        sellingPriceTV.setText(getPricesString(productUpdate.getVariablePrice(), productUpdate.getQuantity()));

        // A missing GST counts as 0, which also selects the spinner entry whose rate is 0, if
        // there is one.
        float gst = productUpdate.getGst() != null ? productUpdate.getGst() : 0;

        // Billed prices are stored with GST; each tier shows the price without GST and the final
        // price, as in product upload.
        VariablePrice billedPrice = productUpdate.getVariablePrice();
        for (int i = 0; billedPrice != null && i < billedPrice.price.length; i++) {
            // Each billed tier holds the price without GST, the stored price with GST, and the
            // tier's starting quantity from getTierMinQty.
            billedTiers.add(new PriceTier(AppUtils.removePercent(billedPrice.price[i], gst).toString(), String.valueOf(billedPrice.price[i]),
                    getTierMinQty(billedPrice, productUpdate.getQuantity(), i)));
        }
        // A product with no prices still gets one empty tier for the seller to fill in.
        if (billedTiers.isEmpty()) billedTiers.add(new PriceTier());
        RecyclerView billedPriceList = (RecyclerView) billedPriceLayout.findViewById(R.id.price_list);
        billedPriceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        billedPriceAdapter = new PriceListAdapter(context, billedTiers, "billed");
        billedPriceList.setAdapter(billedPriceAdapter);

        VariablePrice showcasePrice = productUpdate.getShowcaseVariablePrice();
        // Showcase tiers fall back to the billed quantity when no showcase quantity is stored.
        Quantity showcaseQuantity = productUpdate.getShowcaseQuantity() != null ? productUpdate.getShowcaseQuantity() : productUpdate.getQuantity();
        for (int i = 0; showcasePrice != null && i < showcasePrice.price.length; i++) {
            // Showcase tiers carry only a formatted price and a start quantity, with no GST pair.
            showcaseTiers.add(new PriceTier(AppUtils.formatNumber(showcasePrice.price[i]), getTierMinQty(showcasePrice, showcaseQuantity, i)));
        }
        if (showcaseTiers.isEmpty()) showcaseTiers.add(new PriceTier());
        unbilledPriceRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        showcasePriceAdapter = new PriceListAdapter(context, showcaseTiers, "showcase");
        unbilledPriceRecyclerView.setAdapter(showcasePriceAdapter);

        ArrayAdapter<CharSequence> taxRateAdapter = ArrayAdapter.createFromResource(context, R.array.tax_rates, R.layout.simple_spinner_item);
        taxRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gstRatesSpinner.setAdapter(taxRateAdapter);
        // Selects the entry whose rate equals the stored GST; if several match, the last one wins.
        // With no match the spinner stays on its first entry.
        for (int i = 0; i < taxRateAdapter.getCount(); i++) {
            if (getTaxRate(taxRateAdapter.getItem(i).toString()) == gst) gstRatesSpinner.setSelection(i);
        }
        gstRatesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Final prices follow the chosen rate.
                billedPriceAdapter.setScale(getTaxRate(gstRatesSpinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        hsnCode.setText(productUpdate.getHsn());

        SwitchCompat billedSwitch = (SwitchCompat) billedSwitchCompatLayout.findViewById(R.id.field_value2);
        billedSwitch.setChecked(!unavailable);
        // Called directly because the listener is attached only after setChecked and so does not
        // fire for the initial state.
        showBilledPricing(!unavailable);
        billedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching billed pricing off makes validate skip the billed price and HSN
                // checks, and makes updateProduct keep the old billed tiers.
                unavailable = !b;
                showBilledPricing(b);
            }
        });

        SwitchCompat unbilledSwitch = (SwitchCompat) unbilledSwitchCompatLayout.findViewById(R.id.field_value2);
        unbilledSwitch.setChecked(!showcaseUnavailable);
        showShowcasePricing(!showcaseUnavailable);
        unbilledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The same applies to the showcase tiers and their check.
                showcaseUnavailable = !b;
                showShowcasePricing(b);
            }
        });

        // Adds a billed tier; the catalogue card shows at most three.
        addPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billedTiers.size() < 3) {
                    billedTiers.add(new PriceTier());
                    // The whole list is redrawn so the new empty row appears.
                    billedPriceAdapter.notifyDataSetChanged();
                }
            }
        });

        // The same button toggles in either direction, as on the catalogue card.
        markOutOfStockTV.setText(productUpdate.isUnavailable() ? "Mark In-Stock" : "Mark Out of Stock");
        markOutOfStockTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the saved product's flag, not the billed switch, so the label and the
                // dialog type stay in step.
                showStatusDialog(productUpdate.isUnavailable() ? OutOfStockDialog.OutOfStockType.TYPE_MARK_IN_STOCK
                        : OutOfStockDialog.OutOfStockType.TYPE_MARK_OUT_OF_STOCK);
            }
        });
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusDialog(OutOfStockDialog.OutOfStockType.TYPE_DELETE);
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validate passes; each failing check shows
                // its own toast.
                if (validate()) updateProduct();
            }
        });
    }

    /**
     * Billed pricing hides its price table, the HSN and GST form, and the add-price button
     * together.
     */
    private void showBilledPricing(boolean show) {
        billedPriceLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        hsnGSTLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        addPriceBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showShowcasePricing(boolean show) {
        unbilledPriceTable.setVisibility(show ? View.VISIBLE : View.GONE);
        unbilledPriceRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showStatusDialog(OutOfStockDialog.OutOfStockType type) {
        // The dialog gets updateStatusCallback and position so it can report the status change for
        // this row.
        OutOfStockDialog.newInstance(updateStatusCallback, position, type).show(getFragmentManager(), null);
    }

    // Tier 0 starts at the minimum quantity, tier i at range[i-1].
    private String getTierMinQty(VariablePrice variablePrice, Quantity quantity, int tier) {
        // With min 10 and range [50, 100], tier 0 starts at "10", tier 1 at "50" and tier 2 at
        // "100".
        return String.valueOf(tier == 0 ? quantity.min : variablePrice.range[tier - 1]);
    }

    // Rates are written as "18%": the number before the trailing character.
    private float getTaxRate(String rate) {
        // "12%" parses as 12.0. A string without a trailing character, or with a non-numeric body,
        // throws NumberFormatException.
        return Float.parseFloat(rate.substring(0, rate.length() - 1));
    }

    private String getPricesString(VariablePrice variablePrice, Quantity quantity) {
        StringBuilder prices = new StringBuilder();
        for (int i = 0; variablePrice != null && i < variablePrice.price.length; i++) {
            if (i > 0) prices.append("\n");
            // Each line reads like "₹ 120 (range)", with the range text built by getRangeString
            // from the tier index and the minimum quantity. Lines are joined with newlines, and no
            // prices give an empty string.
            prices.append("₹ ").append(AppUtils.formatNumber(variablePrice.price[i])).append(" (").append(variablePrice.getRangeString(i, quantity.min)).append(")");
        }
        return prices.toString();
    }

    private boolean validate() {
        // An empty or non-numeric field reads as 0, so it fails here just like a zero or negative
        // value.
        if (getNumber(minQtyEditText) <= 0 || getNumber(lotSizeEditText) <= 0) {
            Toast.makeText(context, "Please Enter Minimum Quantity and Lot Size", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!unavailable && (billedPriceAdapter.hasIncompleteEntries() || hasInvalidTiers(billedTiers))) {
            Toast.makeText(context, "Please Enter Billed Price Info", Toast.LENGTH_LONG).show();
            return false;
        }
        // Only the length is checked: "1234" passes and "123" fails. The check is skipped when
        // billed pricing is off.
        if (!unavailable && (hsnCode.getText() == null || !Arrays.asList(2, 4, 6, 8).contains(hsnCode.getText().toString().length()))) {
            Toast.makeText(context, "HSN Code should be 2,4,6 or 8 digits long", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!showcaseUnavailable && (showcasePriceAdapter.hasIncompleteEntries() || hasInvalidTiers(showcaseTiers))) {
            Toast.makeText(context, "Please Enter Showcase Price Info", Toast.LENGTH_LONG).show();
            return false;
        }
        // Checked last, so when both pricings are off no price toast is shown first.
        if (unavailable && showcaseUnavailable) {
            Toast.makeText(context, "Please Enable either Billed OR Showcase Pricing", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // Every price must be a number and every later tier must start above the one before it.
    private boolean hasInvalidTiers(List<PriceTier> tiers) {
        try {
            // The first tier's start is not parsed; later starts must climb above the minimum
            // quantity. With minimum 10, tier starts 20 then 15 fail at 15, and 20 then 30 pass.
            int previous = getNumber(minQtyEditText);
            for (int i = 0; i < tiers.size(); i++) {
                // Parsed only to raise NumberFormatException on an empty or non-numeric price,
                // which the catch turns into an invalid result.
                Float.parseFloat(tiers.get(i).getPricePerUnit());
                if (i > 0) {
                    int tierMin = Integer.parseInt(tiers.get(i).getMinQty());
                    if (tierMin <= previous) return true;
                    previous = tierMin;
                }
            }
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    private int getNumber(MyEditText editText) {
        try {
            // Trims surrounding spaces first; anything that still is not an int gives 0.
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * range[i] is where tier i ends: the next tier's start, and the maximum quantity for the last
     * tier. Billed prices are sent with GST.
     */
    private VariablePrice buildPrice(List<PriceTier> tiers, int max, boolean billed, float gst) {
        // With tiers starting at 10, 50 and 100 and max 500, range becomes [50, 100, 500].
        int[] range = new int[tiers.size()];
        float[] price = new float[tiers.size()];
        for (int i = 0; i < tiers.size(); i++) {
            range[i] = i < tiers.size() - 1 ? Integer.parseInt(tiers.get(i + 1).getMinQty()) : max;
            PriceTier tier = tiers.get(i);
            // A final price the seller typed wins. Without one, the GST is added to the price per
            // unit.
            if (billed && tier.getFinalPricePerUnit() != null && !tier.getFinalPricePerUnit().isEmpty()) {
                price[i] = Float.parseFloat(tier.getFinalPricePerUnit());
            } else if (billed) {
                price[i] = AppUtils.addPercent(Float.parseFloat(tier.getPricePerUnit()), gst);
            } else {
                price[i] = Float.parseFloat(tier.getPricePerUnit());
            }
        }
        return new VariablePrice(range, price);
    }

    private void updateProduct() {
        // Returns before the loading dialog is shown, so no dialog is left open when offline.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
            return;
        }
        int minQty = getNumber(minQtyEditText);
        int lotSize = getNumber(lotSizeEditText);
        // Read from the spinner at save time, so it is the rate the seller last chose.
        final Float gst = getTaxRate(gstRatesSpinner.getSelectedItem().toString());
        final String hsn = hsnCode.getText().toString();

        Quantity oldQuantity = productUpdate.getQuantity();
        Quantity oldShowcaseQuantity = productUpdate.getShowcaseQuantity() != null ? productUpdate.getShowcaseQuantity() : oldQuantity;
        // Minimum and lot size come from the fields, while each maximum is kept from the stored
        // quantity. Billed and showcase quantities therefore share the same minimum and step.
        final Quantity quantity = new Quantity(minQty, oldQuantity.max, lotSize);
        final Quantity showcaseQuantity = new Quantity(minQty, oldShowcaseQuantity.max, lotSize);
        // A switched-off pricing keeps its old tiers.
        final VariablePrice price = unavailable ? productUpdate.getVariablePrice() : buildPrice(billedTiers, quantity.max, true, gst);
        final VariablePrice showcasePrice = showcaseUnavailable ? productUpdate.getShowcaseVariablePrice()
                : buildPrice(showcaseTiers, showcaseQuantity.max, false, gst);
        // Final copies, so the callback reports exactly what was sent even if a switch moves while
        // the request is running.
        final boolean newUnavailable = unavailable;
        final boolean newShowcaseUnavailable = showcaseUnavailable;

        HashMap<String, Object> jsonBody = new HashMap<>();
        jsonBody.put("_id", productUpdate.getId());
        jsonBody.put("Product", productUpdate.getProductId());
        jsonBody.put("variablePrice", price);
        jsonBody.put("quantity", quantity);
        jsonBody.put("showcaseVariablePrice", showcasePrice);
        jsonBody.put("showcaseQuantity", showcaseQuantity);
        jsonBody.put("unavailable", newUnavailable);
        jsonBody.put("showcaseUnavailable", newShowcaseUnavailable);
        jsonBody.put("gst", gst);
        jsonBody.put("hsn", hsn);
        // The product map is sent as the only element of a list.
        ArrayList<Object> list = new ArrayList<>();
        list.add(jsonBody);

        showLoading();
        TortalorApi.getInstance(ApiConfig.baseUrl, context).updateProducts(list).enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                // Skips all work once the activity is gone or finishing, because the dialog and
                // messages need a live screen.
                if (getActivity() == null || getActivity().isFinishing()) return;
                hideLoading();
                if (response.isSuccessful()) {
                    // The list is told the new values only after the server accepts them; a failed
                    // save changes nothing in the list.
                    if (itemChangeListener != null)
                        itemChangeListener.onItemChanged(price, quantity, showcasePrice, showcaseQuantity, newShowcaseUnavailable, gst, hsn, newUnavailable);
                } else {
                    AppUtils.getInstance().showMessage(context, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                hideLoading();
                AppUtils.getInstance().showMessage(context, null);
            }
        });
    }

    private void showLoading() {
        // A new dialog is created for every request and kept in the field so hideLoading can
        // dismiss it.
        loadingDialog = LoadingDialog.newInstance(null, context);
        loadingDialog.show(getFragmentManager(), null);
    }

    private void hideLoading() {
        // Dismisses only a dialog that is actually showing.
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing())
            loadingDialog.dismiss();
    }
}
