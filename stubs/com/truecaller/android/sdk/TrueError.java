// Stand-in for com.truecaller.android.sdk.TrueError (Truecaller SDK, not served here): the failure a
// TrueClient reports through ITrueCallback.onFailureProfileShared.
package com.truecaller.android.sdk;

public class TrueError {
    private final String reason;

    TrueError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "TrueError: " + reason;
    }
}
