// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics kit, not served here): a plain
// stand-in that writes what would be reported to the device log through android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static String userIdentifier;

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException (user " + userIdentifier + ")", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "setUserIdentifier " + identifier);
    }
}
