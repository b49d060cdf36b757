// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served here): a plain stand-in that
// logs the kits it is started with through android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private Fabric() {
    }

    /** Starts once per process; later calls return the running instance. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i(TAG, "started " + kit.getClass().getName() + " for " + context.getPackageName());
            }
        }
        return singleton;
    }
}
