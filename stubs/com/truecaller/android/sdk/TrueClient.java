// Stand-in for com.truecaller.android.sdk.TrueClient (Truecaller SDK, not served here): a plain
// stand-in of the sign-in service. Truecaller cannot be used through it, so every profile request
// ends in ITrueCallback.onFailureProfileShared, delivered on the main thread, and no activity
// result ever belongs to it.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TrueClient {
    private final ITrueCallback callback;

    public TrueClient(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    public void getTruecallerUserProfile(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailureProfileShared(new TrueError("Truecaller is not usable on this device"));
            }
        });
    }

    /** Starts no Truecaller screen, so no result is its own: always false. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
