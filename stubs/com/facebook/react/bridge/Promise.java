// Stand-in for com.facebook.react.bridge.Promise (React Native, not served here): how a native
// module answers a JavaScript call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
