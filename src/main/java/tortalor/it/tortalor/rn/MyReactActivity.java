/*
 * Hosts the React Native component TortalorNative in its own activity, themed from saved
 * preferences. onCreate reads a theme name and two colours from the private application
 * preferences and applies the matching style. It then starts the component on the application's
 * shared ReactInstanceManager, passing the launching intent's url and the two colours as initial
 * props. Back presses, the menu key, pause and resume are forwarded to that manager while it is
 * set, and onDestroy unmounts the root view.
 */
package tortalor.it.tortalor.rn;

import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import tortalor.it.tortalor.R;

public class MyReactActivity extends ReactActivity implements DefaultHardwareBackBtnHandler {

  private ReactInstanceManager mReactInstanceManager;
  private ReactRootView mReactRootView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // All three values come from the same preference file, and each default applies only when its
    // key was never saved; for example, a missing colorPrimary gives #a407ff.
    String selectedTheme = getSharedPreferences("application", MODE_PRIVATE)
        .getString("baseTheme", "default");
    String primaryColor = getSharedPreferences("application", MODE_PRIVATE)
        .getString("colorPrimary", "#a407ff");
    String primaryColorDark = getSharedPreferences("application", MODE_PRIVATE)
        .getString("colorPrimaryDark", "#6c00ca");

    // Matching ignores case, so a stored Teal picks Theme9; a name outside this list calls no
    // setTheme, and the activity keeps its existing theme.
    switch (selectedTheme.toLowerCase()) {
      case "default":
        setTheme(R.style.AppTheme_Base);
        break;
      case "red":
        setTheme(R.style.AppTheme_Base_Theme1);
        break;
      case "pink":
        setTheme(R.style.AppTheme_Base_Theme2);
        break;
      case "purple":
        setTheme(R.style.AppTheme_Base_Theme3);
        break;
      case "deep-purple":
        setTheme(R.style.AppTheme_Base_Theme4);
        break;
      case "indigo":
        setTheme(R.style.AppTheme_Base_Theme5);
        break;
      case "blue":
        setTheme(R.style.AppTheme_Base_Theme6);
        break;
      case "light-blue":
        setTheme(R.style.AppTheme_Base_Theme7);
        break;
      case "cyan":
        setTheme(R.style.AppTheme_Base_Theme8);
        break;
      case "teal":
        setTheme(R.style.AppTheme_Base_Theme9);
        break;
      case "green":
        setTheme(R.style.AppTheme_Base_Theme10);
        break;
      case "light-green":
        setTheme(R.style.AppTheme_Base_Theme11);
        break;
      case "lime":
        setTheme(R.style.AppTheme_Base_Theme12);
        break;
      case "yellow":
        setTheme(R.style.AppTheme_Base_Theme13);
        break;
      case "amber":
        setTheme(R.style.AppTheme_Base_Theme14);
        break;
      case "orange":
        setTheme(R.style.AppTheme_Base_Theme15);
        break;
      case "deep-orange":
        setTheme(R.style.AppTheme_Base_Theme16);
        break;
      case "brown":
        setTheme(R.style.AppTheme_Base_Theme17);
        break;
      case "grey":
        setTheme(R.style.AppTheme_Base_Theme18);
        break;
      case "blue-grey":
        setTheme(R.style.AppTheme_Base_Theme19);
        break;
      case "black":
        setTheme(R.style.AppTheme_Base_Theme20);
        break;
    }

    // setTheme has already run before super.onCreate and setContentView, so the chosen style
    // applies to every view inflated afterwards.
    super.onCreate(savedInstanceState);
    mReactRootView = new ReactRootView(this);
    // The instance manager belongs to the application's ReactNativeHost, so this activity shares
    // it instead of creating its own.
    mReactInstanceManager = ((ReactApplication) this.getApplication()).getReactNativeHost().getReactInstanceManager();

    Bundle options = new Bundle();
    // The launching intent must carry extras; their url string becomes the url prop, alongside the
    // two colour strings.
    options.putString("url", this.getIntent().getExtras().getString("url"));
    options.putString("colorPrimary", primaryColor);
    options.putString("colorPrimaryDark", primaryColorDark);
    // Launch the app as normal
    mReactRootView.startReactApplication(mReactInstanceManager, "TortalorNative", options);
    setContentView(mReactRootView);
  }

  @Override
  public void onBackPressed() {
    // While the manager is set, back goes to React Native first; otherwise the default activity
    // behaviour runs.
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The menu key opens the React Native developer options dialog and consumes the event; all
    // other keys follow the normal path.
    if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
      mReactInstanceManager.showDevOptionsDialog();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  protected void onPause() {
    super.onPause();
    // Tells the shared manager that its host paused, so React Native lifecycle listeners follow
    // this activity.
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostPause(this);
    }
  }

  protected void onResume() {
    super.onResume();
    // On resume, this activity is passed both as the host and as the default back-button handler.
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostResume(this, this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unmounting detaches the component from the shared manager; the manager itself is not
    // destroyed here.
    if (mReactRootView != null) {
      mReactRootView.unmountReactApplication();
    }
  }
}
