// Stand-in for com.truecaller.android.sdk.ITrueCallback (Truecaller SDK, not served here): the
// callback a TrueClient answers through.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccesProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);
}
