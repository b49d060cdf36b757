/*
 * Shows a progress dialog while a cancellation runs; the user cannot close it by touching outside
 * or pressing back. A caller later calls showCancelledState to swap the bar for a message and a
 * close button. Tapping close runs the listener set through setListener, or dismisses the dialog
 * when none is set. The window sits near the top, centred, at 90% of the screen width.
 */
package tortalor.it.tortalor.order.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.utils.AppUtils;

public class CancellationLoaderDialog extends DialogFragment {
    View view;
    private NoArgCallback listener;

    public static CancellationLoaderDialog newInstance() {
        CancellationLoaderDialog dialog = new CancellationLoaderDialog();

        return dialog;
    }

    @BindView(R.id.v_canl_desc)
    MyTextView description;

    @BindView(R.id.v_canl_close)
    MyTextView closeBtn;

    @BindView(R.id.v_canl_loader)
    SmoothProgressBar loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_cancellation_loader, container, false);

        ButterKnife.bind(this, view);

        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With TOP gravity, this moves the window 300 pixels down from the top edge.
        params.y = 300;

        getDialog().getWindow().setAttributes(params);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back never closes the dialog;
                // other keys go through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        double screenWidthRatio = 0.90;

        // A screen width of 1080 gives (int)(0.90 × 1080) = 972.
        int dialogWidth = (int) (screenWidthRatio * AppUtils.getInstance().getScreenWidth());

        if (getDialog() != null) {
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick(R.id.v_canl_close)
    void onClick() {
        if (listener != null) {
            listener.onAction();
        } else {
            // With no listener the close button simply dismisses.
            getDialog().dismiss();
        }
    }

    /**
     * Needs the views bound in onCreateView and an attached activity for the string lookup.
     */
    public void showCancelledState() {
        loader.setVisibility(View.GONE);
        description.setText(getActivity().getResources().getString(R.string.cancel_description));
        closeBtn.setVisibility(View.VISIBLE);
    }

    public void setListener(NoArgCallback listener) {
        this.listener = listener;
    }
}
