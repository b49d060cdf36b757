/*
 * Builds the bottom-sheet view where a seller picks how many of the requested units of one
 * catalogue entry to accept, then confirms, cancels or closes. The constructor inflates the
 * layout, wires every control in bindListeners, starts quantity at the requested count and draws
 * it through refreshViews. The plus and minus buttons and the slider all change the single
 * quantity field, and each change is redrawn at once. Confirm passes position and quantity to the
 * OrderActionListener with an empty reason. bindListeners must run before refreshViews, because it
 * is where the text views and the slider are looked up.
 */
package tortalor.it.tortalor.seller.catalogue.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.flipboard.bottomsheet.BottomSheetLayout;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.seller.catalogue.listeners.OrderActionListener;
import tortalor.it.tortalor.seller.catalogue.models.ProductCatalogue.CatalogueEntry;
import tortalor.it.tortalor.utils.AppUtils;

public class FulfilmentBottomSheet {

    private Context context;
    private CatalogueEntry item;
    private NoArgCallback closeListener;
    private OrderActionListener confirmListener;
    private NoArgCallback cancelListener;

    private View view;

    private int quantity;
    private MyTextView productQtyView;
    private MyTextView amountView;
    private MyTextView footerQtyView;

    private SeekBar quantitySlider;

    private int position;

    /**
     * position is only handed back to confirmListener so the caller can find the row. Any of the
     * three callbacks may be null, since each click handler skips a null one.
     */
    public FulfilmentBottomSheet(Context context, BottomSheetLayout bottomSheetLayout, CatalogueEntry item, NoArgCallback closeListener, OrderActionListener confirmListener, NoArgCallback cancelListener, int position) {
        this.context = context;
        this.position = position;
        this.item = item;
        this.closeListener = closeListener;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;

        // Passing the bottom sheet as parent gives correct layout parameters, and false leaves the
        // view unattached; the caller shows it through getView.
        this.view = LayoutInflater.from(this.context).inflate(R.layout.partial_seller_fulfilment_bottomsheet, bottomSheetLayout, false);

        bindListeners();

        // The sheet opens with every requested unit accepted.
        this.quantity = this.item.getQuantityRequested();

        // Passing false makes refreshViews also move the slider to this starting quantity.
        refreshViews(false);
    }

    public View getView() {
        return view;
    }

    private void bindListeners() {

        view.findViewById(R.id.p_sfbs_close_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(closeListener != null) {
                    closeListener.onAction();
                }
            }
        });

        ((MyTextView)view.findViewById(R.id.p_sfbs_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound: quantity never exceeds the requested count, which is also the
                // slider maximum.
                if(quantity == item.getQuantityRequested())
                    return;

                quantity += 1;

                refreshViews(false);
            }
        });

        ((MyTextView)view.findViewById(R.id.p_sfbs_minus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound: quantity stops at 0.
                if(quantity == 0)
                    return;

                quantity -= 1;

                refreshViews(false);
            }
        });

        productQtyView = (MyTextView) view.findViewById(R.id.p_sfbs_prod_qty);
        footerQtyView = (MyTextView) view.findViewById(R.id.p_sfbs_footer_quantity);
        amountView = (MyTextView) view.findViewById(R.id.p_sfbs_amount);

        quantitySlider = (SeekBar) view.findViewById(R.id.p_sfbs_quantity_slider);
        // The slider runs from 0 to the requested count, so its progress is the unit count itself;
        // a request of 5 gives six positions, 0 to 5.
        quantitySlider.setMax(item.getQuantityRequested());
        quantitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This also fires when refreshViews calls setProgress, so passing true keeps
                // refreshViews from setting the progress again.
                quantity = i;

                refreshViews(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((MyTextView)view.findViewById(R.id.p_sfbs_seekbar_min)).setText("0");
        ((MyTextView)view.findViewById(R.id.p_sfbs_seekbar_max)).setText(String.valueOf(item.getQuantityRequested()));

        view.findViewById(R.id.p_sfbs_confirm_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Zero accepted units is refused here; declining goes through the cancel button
                // instead.
                if(quantity == 0) {
                    AppUtils.getInstance().showMessage(context, "Quantity should be more that 0");
                    return;
                }

                if(confirmListener != null) {
                    // An empty reason marks an acceptance, because
                    // FulfilmentFragment.updateOrderQuantity sends a decline only when the reason
                    // is non-empty.
                    confirmListener.onOrderAction(position, quantity, "");
                }
            }
        });

        view.findViewById(R.id.p_sfbs_cancel_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cancelListener != null) {
                    cancelListener.onAction();
                }
            }
        });
    }

    /**
     * fromUser is true only for slider changes, where the progress already matches quantity.
     */
    private void refreshViews(boolean fromUser) {

        productQtyView.setText(String.valueOf(quantity));
        footerQtyView.setText(AppUtils.getInstance().formatCount(quantity, "Unit"));

        // The amount is quantity times the seller price; for example, 3 units at 40 gives 120,
        // formatted as rupees.
        amountView.setText(AppUtils.getInstance().formatRupee(context, quantity * item.getSellerPrice()));

        if(!fromUser)
            quantitySlider.setProgress(quantity);
    }
}
