/*
 * Launches the app's launcher activity under Robolectric against folders of canned backend answers
 * and checks which screen it opens next. Each test picks a folder with App.backend, which also
 * empties the request log, may store a login with App.signIn, and then launches. App.settle then
 * runs the app until it starts an activity, whose intent is returned, or until it stops to wait,
 * which gives null, as when a dialog is showing. Assertions then check that intent, the logged
 * backend requests, the stored token and any started service.
 */
package tortalor.it.tortalor.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.phone.WelcomeActivity;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.twilio.TwilioCallService;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and route: Splash decides the first screen from the conf switch, the stored token and the user. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    /**
     * The Robolectric application, used here to read and write the stored login token and to
     * inspect the services it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call runs freshProcess and builds a new Splash. The app then gets up to 40 rounds of
     * 250 ms of main-looper time to start an activity.
     */
    private Intent launchAndSettle() {
        App.launch();
        return App.settle();
    }

    /**
     * Compares class names, because the intent's component carries only the class name. A null
     * intent fails with a message instead of a NullPointerException.
     */
    private static void assertOpens(Class<? extends Activity> expected, Intent started) {
        assertNotNull("nothing was opened", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noTokenOpensWelcome() {
        App.backend("splash/verified");
        assertOpens(WelcomeActivity.class, launchAndSettle());
        // App.backend emptied the log before this launch, so an empty result means this launch
        // never asked for the user.
        assertTrue(App.requests("GET /auth/user").isEmpty());
    }

    @Test
    public void verifiedUserIsFetchedWithTheTokenAndGoesHome() {
        App.backend("splash/verified");
        App.signIn("JWT splash-user");
        assertOpens(ExploreActivity.class, launchAndSettle());
        assertEquals("JWT splash-user", App.requests("GET /auth/user").get(0).get("authorization"));
        // Besides opening home, the verified path must also start the call service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TwilioCallService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void verifiedUserWithAnOldTokenGetsAFreshOneFirst() {
        App.backend("splash/verified");
        // Stores only the token and skips the two marks App.signIn also sets. The test expects
        // this to cost one token request whose answer replaces the stored token.
        AppUtils.getInstance().setLoginToken(app, "JWT splash-user");
        assertOpens(ExploreActivity.class, launchAndSettle());
        assertEquals(1, App.requests("GET /auth/token/android").size());
        assertEquals("JWT splash-user-fresh", AppUtils.getInstance().getLoginToken(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the call service was not started", service);
        assertEquals(TwilioCallService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void blockedUserOpensUserBlocked() {
        App.backend("splash/blocked");
        App.signIn("JWT splash-user");
        assertOpens(UserBlockedActivity.class, launchAndSettle());
    }

    @Test
    public void userRoutesByVerificationState() {
        // One sign-in serves all three launches. Only the backend folder changes between them, and
        // each folder swap clears the request log.
        App.signIn("JWT splash-user");
        App.backend("splash/phone-unverified");
        Intent otp = launchAndSettle();
        assertOpens(PhoneVerificationActivity.class, otp);
        // These extras decide which step PhoneVerificationActivity opens at: the OTP step here,
        // with the phone number from the backend data.
        assertEquals("open_otp_verification", otp.getStringExtra("welcome_screen_user_choice"));
        assertEquals("9800000001", otp.getStringExtra("otp_phone_num"));

        App.backend("splash/anonymous");
        Intent shop = launchAndSettle();
        assertOpens(PhoneVerificationActivity.class, shop);
        assertEquals("open_shop_details", shop.getStringExtra("welcome_screen_user_choice"));

        App.backend("splash/unverified");
        assertOpens(UserVerificationActivity.class, launchAndSettle());
    }

    @Test
    public void anyOtherTokenClearsPreferencesAndOpensWelcome() {
        App.backend("splash/verified");
        App.signIn("Bearer something");
        assertOpens(WelcomeActivity.class, launchAndSettle());
        // After clearing, getLoginToken returns "NA" rather than the old token.
        assertEquals("NA", AppUtils.getInstance().getLoginToken(app));
        assertTrue(App.requests("GET /auth/user").isEmpty());
    }

    @Test
    public void serviceUnavailableSwitchShowsItsMessages() {
        Map<String, Object> conf = new HashMap<>();
        conf.put("serviceUnavailable", true);
        conf.put("serviceUnavailableMessage", "Back soon");
        conf.put("serviceUnavailableSubMessage", "We are upgrading");
        // The conf node is written before launch, so the switch is already set when Splash starts.
        // The database host in this URL only has to be a valid URL.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example/conf").setValue(conf);
        App.backend("splash/verified");
        Activity splash = App.launch();
        // Null means no activity was started: the app stopped behind the dialog.
        assertNull(App.settle());
        ServiceUnavailableDialog dialog = null;
        // The dialog is a support fragment, so it is looked up among the activity's fragments. If
        // several match, the last one is kept.
        for (Fragment fragment : ((FragmentActivity) splash).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServiceUnavailableDialog) {
                dialog = (ServiceUnavailableDialog) fragment;
            }
        }
        assertNotNull(dialog);
        assertEquals("Back soon", ((TextView) dialog.getView().findViewById(R.id.df_su_desc)).getText().toString());
        assertEquals("We are upgrading", ((TextView) dialog.getView().findViewById(R.id.df_su_desc_sub)).getText().toString());
    }

    @Test
    public void offlineShowsTheErrorDialogAndRetryFetchesTheUser() {
        App.backend("splash/verified");
        App.signIn("JWT splash-user");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app shows its error dialog and makes no backend request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(launchAndSettle());
        assertTrue(App.requests("GET /auth/user").isEmpty());

        // Connectivity is restored before the retry click. Otherwise the retry would find the app
        // still offline and ask for nothing.
        shadowOf(connectivity).setDefaultNetworkActive(true);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(ExploreActivity.class, App.settle());
        assertEquals(1, App.requests("GET /auth/user").size());
    }

    @Test
    public void backendErrorShowsTheRetryDialog() {
        App.backend("splash/none");
        App.signIn("JWT splash-user");
        assertNull(launchAndSettle());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the view where AlertDialog shows its message text.
        assertEquals(app.getString(R.string.generic_error_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
