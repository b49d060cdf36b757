package tortalor.it.tortalor.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.NoArgCallback;

/**
 * Message dialog with one OK button, which runs the callback (for example retry, or open the
 * app settings) and closes the dialog. The user cannot cancel it otherwise.
 */
public class MessageDialogFragment extends DialogFragment {
    private NoArgCallback callback;

    /**
     * The message travels through the arguments bundle so it is restored when the fragment is
     * recreated.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                })
                .create();
    }

    public void setCallback(NoArgCallback callback) {
        this.callback = callback;
    }

    public void setListener(NoArgCallback callback) {
        this.callback = callback;
    }
}
