// Stand-in for com.facebook.react.ReactRootView (React Native, not served here): a plain stand-in of
// the view a React application renders into. It is an empty FrameLayout: starting an application
// hands it to the ReactInstanceManager, which runs no JavaScript, so nothing is drawn in it. It keeps
// the module name and properties it was started with.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        reactInstanceManager.startApplication(moduleName, initialProperties);
    }

    /** Stops the application started in this view; it keeps no name or properties after. */
    public void unmountReactApplication() {
        jsModuleName = null;
        appProperties = null;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    /** The properties the application was started with. */
    public Bundle getAppProperties() {
        return appProperties;
    }
}
