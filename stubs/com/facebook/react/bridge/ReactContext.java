// Stand-in for com.facebook.react.bridge.ReactContext (React Native, not served here): the context of
// a running React instance, through which the instance's native modules are found. This base has no
// instance: the ReactInstanceManager's own context answers with the modules its packages built.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {
    public ReactContext(Context base) {
        super(base);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        throw new IllegalStateException("no React instance runs in this context");
    }
}
