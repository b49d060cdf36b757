/*
 * Exposes to JavaScript, under the name ActivityStarter, one call that copies a string map sent
 * from React. It takes out the android-url entry and hands that URL, plus the remaining entries,
 * to DeepLinkRouter to open in a new task.
 */
package tortalor.it.tortalor.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;

import tortalor.it.tortalor.config.DeepLinkRouter;

public class ActivityStarterModule extends ReactContextBaseJavaModule {

  ActivityStarterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  void navigateToExample(ReadableMap params) {
    HashMap<String, String> example = new HashMap<>();

    ReadableMapKeySetIterator iterator = params.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      // Each value is read with getString, so every entry the React side sends is treated as a
      // string.
      example.put(key, params.getString(key));
    }

    // remove both reads the URL and keeps it out of the extras passed on; when the key is absent
    // it returns null.
    String url = example.remove("android-url");
    DeepLinkRouter.openLinkInNewTask(url, this.getReactApplicationContext(),example);
  }

  @Override
  public String getName() {
    return "ActivityStarter";
  }
}
