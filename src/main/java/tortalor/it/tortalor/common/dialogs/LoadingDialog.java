package tortalor.it.tortalor.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import tortalor.it.tortalor.R;

/**
 * Blocking progress dialog with a spinner and a message. A null message shows the default
 * "please wait" text. It cannot be cancelled by the user; the caller dismisses it.
 */
public class LoadingDialog extends DialogFragment {

    /**
     * The message travels through the arguments bundle so it is restored when the fragment is
     * recreated.
     */
    public static LoadingDialog newInstance(String message, Context context) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", TextUtils.isEmpty(message) ? context.getString(R.string.please_wait) : message);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        // The title bar is removed before the dialog's content is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ((TextView) view.findViewById(R.id.loading_message)).setText(getArguments().getString("message"));
        return view;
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
