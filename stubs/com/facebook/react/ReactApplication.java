// Stand-in for com.facebook.react.ReactApplication (React Native, not served here): an Application
// that hosts React Native through a ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
