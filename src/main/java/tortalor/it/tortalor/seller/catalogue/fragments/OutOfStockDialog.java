/*
 * Shows a confirmation dialog for one of three product actions: mark out of stock, mark in stock
 * or delete. It reports the user's choice through a MapCallback. newInstance stores the callback,
 * list position and action type on the fragment. onCreateView inflates the layout, and bindViews
 * sets the title, text and image for that type and wires the buttons. onStart widens the window.
 * Only the confirm button calls back, with a map of the position, the type's ordinal and the
 * showcase checkbox state; close and cancel just dismiss.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.MapCallback;
import tortalor.it.tortalor.utils.AppUtils;

public class OutOfStockDialog extends DialogFragment {
    /**
     * These fields are set only through newInstance, not through the fragment's arguments Bundle.
     * A dialog made with the no-argument constructor has a null callback and type, and confirm
     * then only dismisses.
     */
    private MapCallback callback;
    private int position;
    private OutOfStockType type;
    /**
     * Mirrors the checkbox. It starts false and is read only when confirm is pressed.
     */
    private boolean showcaseChecked = false;

    public static OutOfStockDialog newInstance(MapCallback callback, int position, OutOfStockType type) {
        OutOfStockDialog fragment = new OutOfStockDialog();
        fragment.initState(callback, position, type);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_out_of_stock, container, false);
        // The title bar is dropped here, while the view is being built and before the dialog shows
        // its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The width is 95% of the screen and the height follows the content. Example: a
        // 1080-pixel-wide screen gives 0.95 × 1080 = 1026 pixels. getDialog is checked because it
        // can be null when the fragment is not shown as a dialog.
        int dialogWidth = (int) (0.95 * AppUtils.getInstance().getScreenWidth());
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initState(MapCallback callback, int position, OutOfStockType type) {
        this.callback = callback;
        this.position = position;
        this.type = type;
    }

    private void bindViews(View view) {
        MyTextView title = view.findViewById(R.id.df_oos_title);
        MyTextView desc = view.findViewById(R.id.df_oos_desc);
        TextView showcaseCheckboxText = view.findViewById(R.id.df_disable_showcase_checkbox_text);
        CheckBox showcaseCheckbox = view.findViewById(R.id.df_disable_showcase_checkbox);
        ImageView image = view.findViewById(R.id.df_oos_img);
        MyTextView confirmBtn = view.findViewById(R.id.df_oos_confirm_btn);
        // The same id as showcaseCheckboxText is looked up again as MyTextView. One reference sets
        // the text and the other hides it for delete.
        MyTextView disableShowcaseCheckboxText = view.findViewById(R.id.df_disable_showcase_checkbox_text);

        // The two stock cases share the same image and differ only in their texts. The delete case
        // relabels the confirm button and hides the checkbox with its text, so showcaseChecked
        // stays false for deletes.
        if (type == OutOfStockType.TYPE_MARK_OUT_OF_STOCK) {
            title.setText("Out of Stock");
            desc.setText("Are you sure you want to mark this product out of stock?");
            disableShowcaseCheckboxText.setText("Disable the showcase for the same product");
            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.mobile_out_of_stock_illustration));
        } else if (type == OutOfStockType.TYPE_MARK_IN_STOCK) {
            title.setText("Mark In-Stock");
            desc.setText("Are you sure you want to mark this product in-stock?");
            disableShowcaseCheckboxText.setText("Enable the showcase for the same product");
            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.mobile_out_of_stock_illustration));
        } else if (type == OutOfStockType.TYPE_DELETE) {
            title.setText("Delete Products");
            desc.setText("Are you sure you want to permanently delete this product?");
            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.delete_product_icon));
            confirmBtn.setText("DELETE");
            showcaseCheckbox.setVisibility(View.GONE);
            showcaseCheckboxText.setVisibility(View.GONE);
        }

        view.findViewById(R.id.df_oos_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        view.findViewById(R.id.df_oos_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        showcaseCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showcaseChecked = isChecked;
            }
        });

        // Dismisses first, then builds the result map. The type is sent as its ordinal, so the
        // receiver must decode it in declared order: 0 out of stock, 1 in stock, 2 delete.
        view.findViewById(R.id.df_oos_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                if (callback != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("position", position);
                    result.put("type", type.ordinal());
                    result.put("showcaseChecked", showcaseChecked);

                    callback.onMap(result);
                }
            }
        });
    }

    /**
     * Reordering these constants changes the ordinals that the confirm result sends.
     */
    public enum OutOfStockType {
        TYPE_MARK_OUT_OF_STOCK,
        TYPE_MARK_IN_STOCK,
        TYPE_DELETE
    }
}
