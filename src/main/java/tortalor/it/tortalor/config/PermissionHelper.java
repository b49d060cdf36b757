package tortalor.it.tortalor.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests. The result of a request arrives in the activity's
 * onRequestPermissionsResult with the request code given here.
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True while the permission is not granted, so it has to be requested before use.
     */
    public static boolean isPermissionMissing(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * After a refusal: true when the user chose "don't ask again", so the system will not show the
     * request any more and the permission can only be granted in the app's settings.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        return !hasPermission(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
