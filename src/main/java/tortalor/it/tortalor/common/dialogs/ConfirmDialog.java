package tortalor.it.tortalor.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;

/**
 * Asks the user to confirm an action. The positive button runs the confirm callback and closes
 * the dialog; the negative button only closes it. Without button texts, "Yes" and "No" are used.
 */
public class ConfirmDialog extends DialogFragment {
    private NoArgCallback callback;

    public static ConfirmDialog newInstance(String message) {
        return newInstance(message, null, null);
    }

    /**
     * The texts travel through the arguments bundle so they are restored when the fragment is
     * recreated. The callback is set afterwards through one of the setters.
     */
    public static ConfirmDialog newInstance(String message, String positiveText, String negativeText) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("positiveText", positiveText);
        args.putString("negativeText", negativeText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String positiveText = getArguments().getString("positiveText");
        String negativeText = getArguments().getString("negativeText");
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(positiveText != null ? positiveText : getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAction();
                        }
                        dismiss();
                    }
                })
                .setNegativeButton(negativeText != null ? negativeText : getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

    public void setOnConfirmListener(NoArgCallback callback) {
        this.callback = callback;
    }

    public void setListener(NoArgCallback callback) {
        this.callback = callback;
    }

    public void setCallback(NoArgCallback callback) {
        this.callback = callback;
    }

    /**
     * Dismisses the dialog if it is showing. State loss is allowed, so it is safe from onStop.
     */
    public void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
