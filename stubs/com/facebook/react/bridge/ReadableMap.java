// Stand-in for com.facebook.react.bridge.ReadableMap (React Native, not served here): a map handed
// from JavaScript to a native module.
package com.facebook.react.bridge;

public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    String getString(String name);
}
