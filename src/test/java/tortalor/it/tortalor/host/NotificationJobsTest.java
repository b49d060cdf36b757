package tortalor.it.tortalor.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.onesignal.GcmBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import tortalor.it.tortalor.BackgroundNotificationService;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.common.services.BackgroundTaskService;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.explore.MoreActivity;
import tortalor.it.tortalor.phone.WelcomeActivity;
import tortalor.it.tortalor.phone.activities.UserVerified;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A OneSignal push as the served SDK delivers it (its GCM receiver, the app's extender
 * service, the notification it shows, the tap on it) and the background location ping a push starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() {
        App.backend("host");
    }

    /** Signed in (user h1), from Splash to the home screen. */
    private static ExploreActivity home() {
        App.signIn("JWT host-user");
        App.launch();
        return App.follow(ExploreActivity.class);
    }

    /**
     * A push arrives: OneSignal's GCM receiver gets it and hands it to the app's extender service,
     * which the system then runs; returns once the SDK has processed it (it stops the service). A
     * high-priority push ("pri" 10) is handed over by starting the service; a normal one goes
     * through JobScheduler work, which Robolectric keeps but does not run.
     */
    private void push(String alert, String additionalData) throws InterruptedException {
        shadowOf(app).clearStartedServices();
        String custom = "{\"i\":\"" + UUID.randomUUID() + "\"" + (additionalData == null ? "" : ",\"a\":" + additionalData) + "}";
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "703322744261").putExtra("pri", "10").putExtra("alert", alert).putExtra("custom", custom));
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundNotificationService.class.getName(), work.getComponent().getClassName());
        BackgroundNotificationService service = Robolectric.buildService(BackgroundNotificationService.class, work).create().startCommand(0, 1).get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!shadowOf(service).isStoppedBySelf()) {
            assertTrue("the push was never processed", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system runs the task service the push started; returns once it has handled its intent. */
    private BackgroundTaskService runTask() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        BackgroundTaskService task = Robolectric.buildService(BackgroundTaskService.class, started).create().startCommand(0, 1).get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!shadowOf(task).isStoppedBySelf()) {
            assertTrue("the task never ran", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return task;
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The user taps the only notification shown: the system starts its content intent. */
    private Intent tap() {
        assertEquals(1, shown().size());
        App.open(shadowOf(shown().get(0).contentIntent).getSavedIntent());
        return App.settle();
    }

    /** The notification pop-up a signed-in screen shows over itself, if any. */
    private static DialogFragment popUp(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(InAppActivity.SmartAlertFragment.class.getSimpleName());
    }

    @Test
    public void openingAPushFollowsItsRedirectAndShowsItsTextThenBackGoesHome() throws Exception {
        home();
        push("Refer a shop and earn rewards", "{\"redirectUrl\":\"more\"}");
        Intent opened = tap();
        assertEquals(MoreActivity.class.getName(), opened.getComponent().getClassName());
        assertNull("only the redirect opens", App.settle());

        MoreActivity more = (MoreActivity) App.open(opened);
        DialogFragment popUp = popUp(more);
        assertEquals("Refer a shop and earn rewards", ((TextView) popUp.getView().findViewById(R.id.sa_message)).getText().toString());
        popUp.dismiss();
        more.onBackPressed();
        assertEquals(ExploreActivity.class.getName(), App.settle().getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void aPushAskingToHideThePopUpOpensItsRouteWithout() throws Exception {
        home();
        push("Your payout is on its way", "{\"redirectUrl\":\"more\",\"hidePopUp\":true}");
        MoreActivity more = (MoreActivity) App.open(tap());
        assertNull(popUp(more));
    }

    @Test
    public void aSignedOutUserIsSentToWelcome() throws Exception {
        push("Your order has shipped", "{\"redirectUrl\":\"more\"}");
        assertEquals(WelcomeActivity.class.getName(), tap().getComponent().getClassName());
    }

    @Test
    public void malformedPushDataOpensHome() throws Exception {
        home();
        push("Big sale today", "\"more\"");
        assertEquals(ExploreActivity.class.getName(), tap().getComponent().getClassName());
    }

    @Test
    public void aUserVerifiedPushOpensUserVerifiedAndShowsNothing() throws Exception {
        App.signIn("JWT host-user");
        push("Your shop is verified", "{\"user_verified\":\"true\"}");
        Intent opened = App.settle();
        assertEquals(UserVerified.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                opened.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aBackgroundPushStartsItsTaskAndShowsNothing() throws Exception {
        App.signIn("JWT host-user");
        push("sync", "{\"bg_url\":\"location\"}");
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundTaskService.class.getName(), task.getComponent().getClassName());
        assertEquals("location", task.getStringExtra("url"));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aChatPushIsHiddenOnlyWhileThatChatIsOpen() throws Exception {
        home();
        Activity chat = App.open(new Intent(app, ChatActivity.class).putExtra("chatKey", "1on1h1u9").putExtra("chatName", "Uma Traders"));
        push("Uma Traders: is the order packed?", "{\"chat_user_id\":\"u9\"}");
        assertTrue(shown().isEmpty());
        push("Meena: price list attached", "{\"chat_user_id\":\"u5\"}");
        assertEquals(1, shown().size());
        assertEquals("Meena: price list attached", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
        chat.finish();
    }

    @Test
    public void aPushWithoutDataIsShownNormally() throws Exception {
        App.signIn("JWT host-user");
        push("Happy Diwali from Tortalor", null);
        assertEquals(1, shown().size());
        assertNull(App.settle());
    }

    @Test
    public void withoutLocationPermissionNothingIsRequested() throws Exception {
        App.signIn("JWT host-user");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        push("sync", "{\"bg_url\":\"location\"}");
        BackgroundTaskService task = runTask();
        // Play services would now report the client connected; without the permission the
        // service asks it for nothing (with it, the not connected client would throw here).
        task.onConnected(null);
        App.settle();
        assertTrue(App.requests("POST /auth/generic-data").isEmpty());
    }
}
