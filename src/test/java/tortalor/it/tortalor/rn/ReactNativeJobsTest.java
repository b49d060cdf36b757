/*
 * Exercises the React Native delivery screen and the trip-tracking service it starts, all under
 * Robolectric. Each test opens the delivery screen through deliveryScreen. It then either inspects
 * the hosting root view, calls native modules as the screen's JavaScript would, or starts a trip
 * through startTrip. startTrip captures the module's promise in a Settled and then builds the
 * started LocationSyncService by hand. The tracking controller and the static
 * RNLocationSyncService.serviceActive flag would outlive a test, so stopTracking destroys the one
 * and clears the other after each test. Time moves only when the main looper is idled, which is
 * how the service's scheduled work and database callbacks get to run.
 */
package tortalor.it.tortalor.rn;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.location.LocationSyncService;
import tortalor.it.tortalor.profile.activities.ProfileActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.testing.App.valueAt;
import static tortalor.it.tortalor.testing.ReactNative.deliveryScreen;
import static tortalor.it.tortalor.testing.ReactNative.module;
import static tortalor.it.tortalor.testing.ReactNative.navigate;

/**
 * The React Native screens on the engine stand-in (no JavaScript runs, so the tests make
 * the calls the delivery screen's JavaScript makes into the app's native modules) and the trip
 * tracking service they start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeJobsTest {

    /**
     * Robolectric's application for the running test; shadowOf(app) records the services started
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startTrip, so it stays null in tests that never start a trip, which is why
     * stopTracking checks it.
     */
    private ServiceController<LocationSyncService> tracking;

    @After
    public void stopTracking() {
        // Runs the service's destroy lifecycle so a trip service started here does not carry over
        // into the next test.
        if (tracking != null) tracking.destroy();
        // The flag is static and survives between tests in the same JVM, so resetting it keeps one
        // test's running trip from being seen by the next.
        RNLocationSyncService.serviceActive = false;
    }

    /** What a JavaScript promise was settled with. */
    private static final class Settled implements Promise {
        /**
         * Holds the resolved value, or the Throwable on rejection; it stays null while the promise
         * is unsettled, and a later call overwrites an earlier one.
         */
        Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            // A rejection lands in the same field, so an equality check against a string such as
            // "success" fails and shows the Throwable.
            this.value = throwable;
        }
    }

    /** JavaScript starts a trip; the system then creates the service it started. */
    private LocationSyncService startTrip() {
        // Clearing first makes getNextStartedService below return the service this call starts
        // rather than an earlier one.
        shadowOf(app).clearStartedServices();
        Settled started = new Settled();
        // This is the call the JavaScript makes, with two ids as arguments; the promise must be
        // settled before the call returns, since its value is checked straight after.
        module(RNLocationSyncService.class).startService("s1", "t1", started);
        assertEquals("success", started.value);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationSyncService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not create a started service on its own, so the test builds it from the
        // recorded intent and delivers one start command (flags 0, start id 1), as the system
        // would.
        tracking = Robolectric.buildService(LocationSyncService.class, service).create().startCommand(0, 1);
        return tracking.get();
    }

    /**
     * Finds the trip notification by its channel id and returns null when none is posted; if
     * several share the channel, the first one listed wins.
     */
    private Notification tripNotification() {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("channel_01".equals(notification.getChannelId())) return notification;
        }
        return null;
    }

    @Test
    public void aReactNativeLinkHostsTheTortalorNativeAppWithItsRouteAndColours() {
        MyReactActivity delivery = deliveryScreen("host");
        // Takes the ReactRootView to be the first child of the activity's content frame.
        ReactRootView root = (ReactRootView) ((ViewGroup) delivery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("TortalorNative", root.getJSModuleName());
        // The route and the two colours reach JavaScript as initial props on the root view.
        assertEquals("delivery?screen=trip", root.getAppProperties().getString("url"));
        assertEquals("#a407ff", root.getAppProperties().getString("colorPrimary"));
        assertEquals("#6c00ca", root.getAppProperties().getString("colorPrimaryDark"));
    }

    @Test
    public void javascriptOpensANativeScreenThroughActivityStarter() {
        deliveryScreen("host");
        // Makes the call JavaScript makes into ActivityStarter, naming the profile route under
        // android-url and adding one extra, from=delivery.
        Intent opened = navigate("android-url", "profile", "from", "delivery");
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // Masking checks only the NEW_TASK bit, so other flags may also be set; Android needs that
        // flag to start an activity from a context that is not an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("delivery", opened.getStringExtra("from"));
        // The route key is used to pick the screen and is not passed on as an extra.
        assertFalse(opened.hasExtra("android-url"));
    }

    @Test
    public void aTripRunsInTheForegroundSendsTheBatteryLevelAndEndsOnAnAdminStop() {
        // High accuracy mode keeps the service from posting the warning title that the next test
        // waits for.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        deliveryScreen("host");
        // The device's sticky battery broadcast, which the service reads.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        LocationSyncService service = startTrip();
        // Starting the trip must have recorded an active trip id, and that id names the database
        // paths checked below.
        String trip = AppUtils.getInstance().getActiveTripId(app);
        assertNotNull(trip);

        Notification active = tripNotification();
        assertEquals("Trip Active", active.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification reopens the delivery screen on the trip route.
        Intent tap = shadowOf(active.contentIntent).getSavedIntent();
        assertEquals(MyReactActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("delivery?screen=trip", tap.getStringExtra("url"));

        // Five minutes of looper time lets the service's scheduled battery work run; the lines
        // below expect exactly one entry for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Map<?, ?> battery = (Map<?, ?>) valueAt("batteryData/h1/" + trip);
        assertEquals(1, battery.size());
        // 64 is the level put into the sticky battery broadcast above.
        assertEquals(64L, ((Number) battery.values().iterator().next()).longValue());

        // Writing admin_stop to this trip's node plays an administrator ending the trip, and the
        // idle that follows lets the resulting database callback run.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://tracker-db.example/trips/h1/" + trip).setValue("admin_stop");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Ending the trip must also clear the active trip id kept by AppUtils.
        assertNull(AppUtils.getInstance().getActiveTripId(app));
    }

    @Test
    public void withoutHighAccuracyTheTripAsksForItAndScreensShowTheLocationDialog() throws InterruptedException {
        // Battery saving mode is the case in which the service should ask for high accuracy.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        deliveryScreen("host");
        startTrip();
        String wanted = "Trip Active. Please set location services to High Accuracy Mode.";
        // The mode check is not driven by the main looper, so the test polls the notification
        // title in real time for up to 10000 ms, sleeping 50 ms between reads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!wanted.equals(tripNotification().extras.getString(Notification.EXTRA_TITLE))) {
            assertTrue("the location mode was never checked", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        // Runs whatever the check posted back to the main thread before a screen is opened.
        shadowOf(Looper.getMainLooper()).idle();

        // While the trip wants high accuracy, an opened screen shows the location dialog; the home
        // screen is the one tried here.
        Activity home = App.open(new Intent(app, ExploreActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up by the appcompat alert layout's id, so the dialog must use that
        // layout.
        assertEquals(home.getString(R.string.location_dialog_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }
}
