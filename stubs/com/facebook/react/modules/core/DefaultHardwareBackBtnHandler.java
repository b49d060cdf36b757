// Stand-in for com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (React Native, not
// served here): what runs when JavaScript does not take a back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
