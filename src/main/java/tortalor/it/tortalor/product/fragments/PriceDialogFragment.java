/*
 * Shows an editable price dialog that starts from the "mrp" argument and reports the outcome as a
 * PriceEntry posted on the default EventBus, tagged "confirm" with the parsed value or "cancel"
 * with the original mrp. Callers must set an arguments Bundle before the view is created, because
 * onCreateView reads it without a null check. Clicks on the bound cancel and confirm views reach
 * onClick, which sets confirmed before dismissing. onDestroy then posts a cancel only while
 * confirmed is still false, so each dialog reports exactly once.
 */
package tortalor.it.tortalor.product.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.product.pricing.PriceEntry;

public class PriceDialogFragment extends DialogFragment {

    /**
     * Starting price read from the arguments; it fills the field and is the value every cancel
     * entry carries.
     */
    float mrp;
    /**
     * Set once an entry has been posted so onDestroy does not post a second, cancelling entry.
     */
    boolean confirmed = false;
    /**
     * Chooses the green hint style and confirm background when true, and the purple ones
     * otherwise.
     */
    boolean showcase = false;

    @BindView(R.id.df_price)
    EditText price;
    @BindView(R.id.df_confirm) MyTextView confirmBtn;
    @BindView(R.id.df_price_layout) TextInputLayout priceLayout;

    public PriceDialogFragment()
    {
    }

    public static PriceDialogFragment newInstance()
    {
        PriceDialogFragment pdf = new PriceDialogFragment();
        return pdf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content, which happens
        // only after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle br = getArguments();
        // Bundle.getFloat gives 0 when the "mrp" key is absent, so the field then shows "0.0".
        mrp = br.getFloat("mrp");
        showcase = br.getBoolean("isShowcase", false);

        View view = inflater.inflate(R.layout.dialog_fragment_price, container, false);
        ButterKnife.bind(this, view);

        price.setText(String.valueOf(mrp));
        // Puts the cursor after the last character, for example at offset 5 for mrp 250.0 shown as
        // "250.0".
        price.setSelection(String.valueOf(mrp).length());

        if(showcase)
        {
            priceLayout.setHintTextAppearance(R.style.EditTextAppearanceGreen);
            confirmBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_tealish_bg_2dp_corner));
        } else {
            priceLayout.setHintTextAppearance(R.style.EditTextAppearance);
            confirmBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.purple_gradient_2dp_corner));
        }

        return view;
    }

    @OnClick({R.id.df_cancel, R.id.df_confirm})
    void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.df_cancel:
                // Set before posting so that onDestroy does not send a second cancel.
                confirmed = true;
                EventBus.getDefault().post(new PriceEntry(mrp, "cancel"));
                getDialog().dismiss();
                break;
            case R.id.df_confirm:
                String p = price.getText().toString();
                // A cleared field counts as 0, so confirming it posts a price of 0.
                if(p.isEmpty())
                    p = "0";
                // Text such as "." cannot be parsed and leaves the dialog open.
                float value;
                try {
                    // Surrounding whitespace is trimmed, so " 12.5 " parses to 12.5 and "1e3"
                    // gives 1000.
                    value = Float.parseFloat(p);
                } catch (NumberFormatException e) {
                    break;
                }
                confirmed = true;
                EventBus.getDefault().post(new PriceEntry(value, "confirm"));
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Back press, outside touch or teardown still reports a cancel with the original mrp. An
        // explicit cancel has already posted one, so it is not sent again.
        if (!confirmed)
            EventBus.getDefault().post(new PriceEntry(mrp, "cancel"));
    }
}
