/*
 * Builds an alert dialog with a title, a message, a call-support button and a close button. Every
 * text comes from resources and the fragment keeps no fields, so when the fragment is recreated it
 * builds the same dialog again.
 */
package tortalor.it.tortalor.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tortalor.it.tortalor.R;

/**
 * Help for taking the verification photo: tips, and a button that opens the dialer with the
 * support number (ACTION_DIAL needs no call permission; the user still places the call).
 */
public class HelpDialog extends DialogFragment {

    /**
     * The instance carries no arguments, since nothing shown depends on the caller.
     */
    public static HelpDialog newInstance() {
        return new HelpDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.help_dialog_title)
                .setMessage(R.string.help_dialog_message)
                .setPositiveButton(R.string.call_support, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // The support number is read from a string resource and given the tel:
                        // scheme, so the dialer opens with the number already filled in.
                        callIntent.setData(Uri.parse("tel:" + getString(R.string.support_phone_num)));
                        startActivity(callIntent);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The close button dismisses through the fragment, so the fragment manager
                        // removes the fragment together with its dialog.
                        dismiss();
                    }
                })
                .create();
    }
}
