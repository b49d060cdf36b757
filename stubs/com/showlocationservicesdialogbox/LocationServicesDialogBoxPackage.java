// Stand-in for com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage (react-native-android-location-services-dialog-box, a React Native package, not served here): a plain
// stand-in that registers no native modules or view managers, since no JavaScript engine runs.
package com.showlocationservicesdialogbox;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class LocationServicesDialogBoxPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
