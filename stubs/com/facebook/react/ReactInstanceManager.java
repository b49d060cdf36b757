// Stand-in for com.facebook.react.ReactInstanceManager (React Native, not served here): a plain
// stand-in of the engine. Starting an application builds the native modules and view managers of
// every registered package once, but no JavaScript engine runs: the bundle is never executed and
// root views stay empty. The instance's context (getCurrentReactContext) finds those native modules
// by type, as JavaScript reaches them by name. A back press goes straight to the activity's default
// handler, since no JavaScript can take it.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final String jsMainModuleName;
    private final boolean useDeveloperSupport;

    private ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
                         String jsMainModuleName, boolean useDeveloperSupport) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
        this.jsBundleFile = jsBundleFile;
        this.jsMainModuleName = jsMainModuleName;
        this.useDeveloperSupport = useDeveloperSupport;
    }

    /** Called by ReactRootView.startReactApplication. */
    void startApplication(String moduleName, Bundle initialProperties) {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application) {
                @Override
                public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
                    for (NativeModule module : nativeModules) {
                        if (nativeModuleInterface.isInstance(module)) {
                            return nativeModuleInterface.cast(module);
                        }
                    }
                    return null;
                }
            };
            for (ReactPackage reactPackage : packages) {
                nativeModules.addAll(reactPackage.createNativeModules(reactContext));
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        Log.i(TAG, packages.size() + " packages, " + nativeModules.size() + " native modules; no JavaScript engine: "
                + moduleName + " from " + jsBundleFile + " (" + jsMainModuleName + ") is not run");
    }

    /** The context of the started application, null before one starts. */
    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.currentActivity = activity;
        this.defaultBackButtonHandler = defaultBackButtonHandler;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            defaultBackButtonHandler = null;
        }
    }

    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    /** There is no developer menu in this stand-in. */
    public void showDevOptionsDialog() {
        Log.i(TAG, "no developer menu (developer support " + (useDeveloperSupport ? "on" : "off") + ")");
    }
}
