package tortalor.it.tortalor.testing;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tortalor.it.tortalor.deeplink.DeepLinkActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.rn.ActivityStarterModule;
import tortalor.it.tortalor.rn.MyReactActivity;

/**
 * The React Native screens on the engine stand-in, where no JavaScript runs: the tests make the
 * calls the screens' JavaScript makes into the app's native modules.
 */
public final class ReactNative {

    private ReactNative() {
    }

    /** Signed in as the user of backend/FOLDER, home, then the delivery screen opened from a tortalor:// link. */
    public static MyReactActivity deliveryScreen(String folder) {
        App.backend(folder);
        App.signIn("JWT " + folder + "-user");
        App.launch();
        App.follow(ExploreActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        App.open(new Intent(Intent.ACTION_VIEW, Uri.parse("tortalor://react-native/delivery?screen=trip")).setClass(app, DeepLinkActivity.class));
        return App.follow(MyReactActivity.class);
    }

    /** A native module of the running React instance, as its JavaScript reaches it by name. */
    public static <T extends NativeModule> T module(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(type);
    }

    /** JavaScript opens a native screen: ActivityStarter.navigateToExample with string values; the intent the app started. */
    public static Intent navigate(String... keysAndValues) {
        final Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) values.put(keysAndValues[i], keysAndValues[i + 1]);
        ReadableMap map = new ReadableMap() {
            @Override
            public ReadableMapKeySetIterator keySetIterator() {
                final Iterator<String> keys = values.keySet().iterator();
                return new ReadableMapKeySetIterator() {
                    @Override
                    public boolean hasNextKey() {
                        return keys.hasNext();
                    }

                    @Override
                    public String nextKey() {
                        return keys.next();
                    }
                };
            }

            @Override
            public String getString(String name) {
                return values.get(name);
            }
        };
        try {
            Method navigate = ActivityStarterModule.class.getDeclaredMethod("navigateToExample", ReadableMap.class);
            navigate.setAccessible(true);
            navigate.invoke(module(ActivityStarterModule.class), map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return App.settle();
    }
}
