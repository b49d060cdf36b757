package tortalor.it.tortalor;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric (the host) runs it: the JVM has no Android native library folder, which
 * SoLoader reads when Fresco and Tortalor initialise it, so SoLoader is put in its test mode (it loads
 * no native library) before Tortalor's own onCreate runs unchanged. Named in robolectric.properties.
 */
public class TestTortalor extends Tortalor {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
