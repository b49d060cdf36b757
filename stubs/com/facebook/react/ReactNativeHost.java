// Stand-in for com.facebook.react.ReactNativeHost (React Native, not served here): a plain stand-in
// of the engine's host. Its ReactInstanceManager is made on first use from the subclass's package
// list (getPackages()), bundle file, main module name and developer-support setting.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages(), getJSBundleFile(),
                    getJSMainModuleName(), getUseDeveloperSupport());
        }
        return reactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    /** No bundle file of its own: null. */
    protected String getJSBundleFile() {
        return null;
    }

    /** No main module of its own: null. */
    protected String getJSMainModuleName() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
