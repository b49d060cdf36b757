/*
 * Shows a title-less informational dialog that is 95% of the screen width and as tall as its
 * content. Its close and confirm buttons both only dismiss it. It keeps no state and reports
 * nothing back to the code that showed it.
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
import tortalor.it.tortalor.utils.AppUtils;

public class VolumetricWeightDialog extends DialogFragment {
    public VolumetricWeightDialog() {
        // Required empty public constructor
    }

    public static VolumetricWeightDialog newInstance() {
        VolumetricWeightDialog dialogFragment = new VolumetricWeightDialog();
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_volumetric_weight, container, false);
        // Removes the title bar. This happens in onCreateView, which runs before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupListeners(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // For example, a screen width of 720 gives a window 684 wide. Any fraction is dropped by
        // the int cast, and the height wraps the content.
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
        View closeBtn = view.findViewById(R.id.df_vol_wt_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        View okBtn = view.findViewById(R.id.df_vol_wt_confirm_btn);
        // Like the close button, confirm only dismisses the dialog; no callback exists to notify.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }
}
