// Stand-in for com.facebook.react.bridge.NativeModule (React Native, not served here): a Java module
// JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
