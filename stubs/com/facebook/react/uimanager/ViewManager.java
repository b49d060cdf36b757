// Stand-in for com.facebook.react.uimanager.ViewManager (React Native, not served here): the type of
// the view managers a ReactPackage registers. None of the app's packages registers one.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
