package tortalor.it.tortalor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to set the location mode to high accuracy while trip location sync runs. The
 * button opens the location settings. It is called on every resume, so a dialog already showing
 * on the same screen is not shown again.
 */
public class LocationSyncHelper {
    private static AlertDialog dialog;

    public static void showLocationDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            if (dialog.getOwnerActivity() == activity) {
                return;
            }
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.location_dialog_title)
                .setMessage(R.string.location_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog == dialogInterface) {
                    dialog = null;
                }
            }
        });
        dialog.show();
    }
}
