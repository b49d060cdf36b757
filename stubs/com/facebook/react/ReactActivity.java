// Stand-in for com.facebook.react.ReactActivity (React Native, not served here): a plain stand-in of
// the activity that hosts React views; its default back behaviour is the activity's own.
package com.facebook.react;

import android.support.v7.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public abstract class ReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
