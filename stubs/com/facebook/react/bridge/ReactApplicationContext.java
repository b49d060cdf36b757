// Stand-in for com.facebook.react.bridge.ReactApplicationContext (React Native, not served here): the
// application's context as the engine hands it to native modules.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
