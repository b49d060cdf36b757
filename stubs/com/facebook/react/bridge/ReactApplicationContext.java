// Stand-in for com.facebook.react.bridge.ReactApplicationContext (React Native, not served here): the
// application's context as the engine hands it to native modules.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
