/*
 * Shows a title-less dialog that runs a callback supplied by the caller when the user confirms.
 * newInstance stores the callback in a field. onCreateView inflates the layout and wires two
 * buttons: close only dismisses, while confirm calls the callback if there is one and then
 * dismisses. onStart sizes the window to 95% of the screen width.
 */
package tortalor.it.tortalor.seller.shipments.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.utils.AppUtils;

public class DeliverManuallyDialog extends DialogFragment {
    /**
     * Run by the confirm button. It may be null, in which case confirm only dismisses the dialog.
     */
    private NoArgCallback listener;

    public DeliverManuallyDialog() {
        // Required empty public constructor
    }

    public static DeliverManuallyDialog newInstance(NoArgCallback listener) {
        DeliverManuallyDialog dialogFragment = new DeliverManuallyDialog();
        dialogFragment.listener = listener;
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_deliver_manually, container, false);
        // Drops the dialog's title bar. This happens in onCreateView, which runs before the
        // dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupListeners(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The width is 95% of the screen width, truncated by the int cast. For example, a screen
        // width of 1080 gives 1026. The height wraps the content.
        double widthD = AppUtils.getInstance().getScreenWidth() * 0.95;
        int width = (int)widthD;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Dialog dialog = getDialog();
        // getDialog returns null when this fragment is not shown as a dialog, so the window size
        // is applied only when it is.
        if (dialog != null ) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void setupListeners(View view) {
        View closeBtn = view.findViewById(R.id.df_del_man_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        View confirmBtn = view.findViewById(R.id.df_del_man_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onAction();
                }
                getDialog().dismiss();
            }
        });
    }
}
