/*
 * Builds the content view of a bottom sheet for choosing a quantity of one product from 0 to
 * maxQuantity, showing the number, a formatted unit count and the total price. The quantity field
 * is shared state changed by plus and minus taps, by holding those buttons (one step every 100 ms)
 * and by a slider. Each change calls updateViews to refresh the texts and grey out a button at its
 * limit. Confirm reports productId and quantity through orderCallback, and the close area fires
 * listener. The view is inflated without attaching it to sheetLayout, so callers place the result
 * of getView themselves.
 */
package tortalor.it.tortalor.common.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.flipboard.bottomsheet.BottomSheetLayout;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntPairCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.utils.AppUtils;

public class FulfilmentQuantitySheet {
    private Context context;
    private View rootView;
    private NoArgCallback listener;
    private IntPairCallback orderCallback;
    private int productId;

    private SeekBar seekBar;
    private MyTextView quantityText, footerQuantityText, amountText;
    /**
     * initViews runs with 0 here, but the constructor then sets it to maxQuantity, so the sheet
     * opens at the maximum.
     */
    private int quantity = 0;
    private MyTextView plusButton, minusButton;

    private int maxQuantity;
    /**
     * Fixed lower bound for the minus button and the text shown at the slider's low end; the
     * slider itself starts at 0.
     */
    private int minQuantity = 0;
    private float unitPrice;

    public FulfilmentQuantitySheet(
            Context context,
            BottomSheetLayout sheetLayout,
            NoArgCallback listener,
            IntPairCallback orderCallback,
            int maxQuantity,
            float unitPrice,
            int productId
    ) {
        this.context = context;
        this.listener = listener;
        this.orderCallback = orderCallback;
        this.maxQuantity = maxQuantity;
        this.unitPrice = unitPrice;
        this.productId = productId;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.partial_seller_fulfilment_bottomsheet, sheetLayout, false);
        initViews();
        // The order matters: updateViews writes to views that initViews looks up. For example,
        // maxQuantity 5 opens at 5 with the slider at 5 and plus greyed out.
        quantity = maxQuantity;
        updateViews(false);
    }

    public View getView() {
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.p_sfbs_close_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAction();
                }
            }
        });

        // One handler serves both repeat runnables, so each removeCallbacks cancels only its own
        // runnable.
        final Handler handler = new Handler();
        plusButton = (MyTextView) rootView.findViewById(R.id.p_sfbs_plus);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exact equality check works because taps move by one and the slider cannot
                // exceed its max.
                if(quantity == maxQuantity){
                    return;
                }

                quantity++;
                updateViews(false);
            }
        });
        // Repeats the increment while the plus button is held down
        final Runnable plusRunnable = new Runnable() {
            @Override
            public void run() {
                // At the limit it returns without reposting, which ends the repeat on its own.
                if(quantity == maxQuantity){
                    return;
                }
                quantity++;
                updateViews(false);
                handler.postDelayed(this, 100);
            }
        };
        // Returning true consumes the long press, so the click handler does not add an extra step
        // when the finger lifts.
        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.post(plusRunnable);
                return true;
            }
        });
        // Returns false so click and long-click detection still see the events; lift or cancel
        // only removes the pending repeat.
        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    handler.removeCallbacks(plusRunnable);
                }
                return false;
            }
        });

        minusButton = (MyTextView) rootView.findViewById(R.id.p_sfbs_minus);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(quantity == minQuantity){
                    return;
                }

                quantity--;
                updateViews(false);
            }
        });
        // Repeats the decrement while the minus button is held down
        final Runnable minusRunnable = new Runnable() {
            @Override
            public void run() {
                if(quantity == minQuantity){
                    return;
                }
                quantity--;
                updateViews(false);
                handler.postDelayed(this, 100);
            }
        };
        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.post(minusRunnable);
                return true;
            }
        });
        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    handler.removeCallbacks(minusRunnable);
                }
                return false;
            }
        });

        quantityText = (MyTextView) rootView.findViewById(R.id.p_sfbs_prod_qty);
        footerQuantityText = (MyTextView) rootView.findViewById(R.id.p_sfbs_footer_quantity);
        amountText = (MyTextView) rootView.findViewById(R.id.p_sfbs_amount);

        seekBar = (SeekBar) rootView.findViewById(R.id.p_sfbs_quantity_slider);
        // Slider progress maps one-to-one onto quantity, from 0 to maxQuantity.
        seekBar.setMax(maxQuantity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls from updateViews(false); passing
                // true there skips a second setProgress and so breaks the loop.
                quantity = progress;
                updateViews(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        MyTextView minQTextView = (MyTextView) rootView.findViewById(R.id.p_sfbs_seekbar_min);
        minQTextView.setText(String.valueOf(minQuantity));
        MyTextView maxQTextView = (MyTextView) rootView.findViewById(R.id.p_sfbs_seekbar_max);
        maxQTextView.setText(String.valueOf(maxQuantity));

        rootView.findViewById(R.id.p_sfbs_confirm_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderCallback != null) {
                    // Confirm is allowed even when quantity is 0.
                    orderCallback.onIntPair(productId, quantity);
                }
            }
        });
        rootView.findViewById(R.id.p_sfbs_cancel_order_btn).setVisibility(View.GONE);
    }

    /**
     * Reads the primary colour on every call. The amount is quantity times unitPrice: for example,
     * 3 at 12.5 gives 37.5, which is passed to formatRupee. The slider is moved only when the
     * change did not come from the slider.
     */
    private void updateViews(boolean fromSlider) {

        SharedPreferences preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE);
        String primaryColor = preferences.getString("colorPrimary", "#000000");

        quantityText.setText(String.valueOf(quantity));
        footerQuantityText.setText(AppUtils.getInstance().formatCount(quantity, "Unit"));
        amountText.setText(AppUtils.getInstance().formatRupee(context, quantity * unitPrice));
        if(!fromSlider){
            seekBar.setProgress(quantity);
        }
        if (quantity == maxQuantity){
            plusButton.setTextColor(ContextCompat.getColor(context, R.color.black_o_30));
        }else{
            plusButton.setTextColor(Color.parseColor(primaryColor));
        }

        if (quantity == minQuantity){
            minusButton.setTextColor(ContextCompat.getColor(context, R.color.black_o_30));
        }else{
            minusButton.setTextColor(Color.parseColor(primaryColor));
        }
    }
}
