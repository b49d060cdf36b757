/*
 * Drives a signed-in app (user h1) to the home screen, then changes the app database the way the
 * server would and checks how the open screens react. Covered: badge counts, the updateToken and
 * updateData flags, the skipped refresh when offline, the periodic last-active timestamp, referral
 * deep links, and the app version written after sign-in. Each test starts with home(), which
 * selects the "host" backend before signing in, because there is no @Before. Every write() drains
 * the main looper, so database listeners have run before the next assertion.
 */
package tortalor.it.tortalor.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.seller.profile.GenericHeaderViewActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.testing.App.valueAt;

/**
 * Every signed-in screen keeps the session in sync with userData/&lt;userId&gt;; the referral
 * link check every screen makes; the app version recorded after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Signed in (user h1), from Splash to the home screen. */
    private static ExploreActivity home() {
        App.backend("host");
        App.signIn("JWT host-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        // Drains whatever the home screen starts on arrival, so that later settle() and requests()
        // calls only see what the test's own writes cause.
        App.settle();
        return home;
    }

    /** A write to the app database, as the server (or another device) makes it. */
    private static void write(String path, Object value) {
        // The path is appended to a full database URL, so "userData/h1" names a node of user h1.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/" + path).setValue(value);
        // Idling runs the listeners queued on the main looper; without it the asserts would run
        // before the screen reacts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String badge(ExploreActivity home, int id) {
        TextView badge = home.findViewById(id);
        // A hidden badge reads as null, so an empty count can be told apart from a visible "0".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void theCountsOnTheUsersNodeShowOnTheHomeBadges() {
        ExploreActivity home = home();
        Map<String, Object> counts = new HashMap<>();
        counts.put("cartCount", 3);
        counts.put("wishlistCount", 2);
        write("userData/h1", counts);
        assertEquals("3", badge(home, R.id.ae_cart_count));
        assertEquals("2", badge(home, R.id.ae_wishlist_count));
    }

    @Test
    public void anUpdateTokenFlagFetchesAFreshTokenAndClearsTheFlag() {
        home();
        write("userData/h1/updateToken", true);
        App.settle();
        // Exactly one token request proves the flag triggers a single refresh.
        assertEquals(1, App.requests("GET /auth/token/android").size());
        assertEquals("JWT host-user-fresh", AppUtils.getInstance().getLoginToken(app));
        // The flag is written back as false rather than deleted, so the node reads Boolean.FALSE.
        assertEquals(Boolean.FALSE, valueAt("userData/h1/updateToken"));
    }

    @Test
    public void anUpdateDataFlagRefetchesTheUserAndABlockedUserIsSentAway() {
        home();
        // The backend switches only after sign-in, so only the refetch triggered by the flag
        // receives the blocked-user answer.
        App.backend("host/blocked");
        write("userData/h1/updateData", true);
        Intent opened = App.settle();
        assertEquals(UserBlockedActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("exit_on_back", false));
        assertEquals(Boolean.FALSE, valueAt("userData/h1/updateData"));
    }

    @Test
    public void offlineTheRefreshIsSkipped() {
        home();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info counts as offline for the refresh check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App.backend("host");
        write("userData/h1/updateData", true);
        assertNull(App.settle());
        assertTrue(App.requests("GET /auth/user").isEmpty());
        // The flag is left true, unlike the online case where it is reset to false.
        assertEquals(Boolean.TRUE, valueAt("userData/h1/updateData"));
    }

    @Test
    public void theLastActiveTimeIsWrittenEveryTenSeconds() {
        home();
        String lastActive = ChatActivity.chatDetailsPath + "/h1/timestamp";
        for (int period = 0; period < 2; period++) {
            // Clearing the timestamp first means a Long found after the wait was written during
            // that period. Two rounds show the write repeats.
            write(lastActive, null);
            // Advances the main looper clock by ten seconds, running any delayed tasks that fall
            // due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(valueAt(lastActive) instanceof Long);
        }
    }

    @Test
    public void aReferralLinkSavesAFourCharacterCodeSendsItAndOpensTheStoreFront() {
        home();
        SharedPreferences shareCode = app.getSharedPreferences("ShareCode", Context.MODE_PRIVATE);
        assertTrue(App.requests("POST /android/verifysellersharecode").isEmpty());

        String dynamicLink = "https://links.shop.example/?link=";
        // The app's own launcher intent, turned into a VIEW intent, stands for opening a link into
        // the app.
        Intent link = new Intent(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setAction(Intent.ACTION_VIEW);
        // The referrer is wrapped URL-encoded in the link parameter. "AB1" has three characters,
        // so it is not saved.
        App.open(link.setData(Uri.parse(dynamicLink + Uri.encode("https://shop.example/share?referrer=AB1"))));
        App.follow(GenericHeaderViewActivity.class);
        assertNull(shareCode.getString("referrer", null));

        App.open(link.setData(Uri.parse(dynamicLink + Uri.encode("https://shop.example/share?referrer=AB12"))));
        GenericHeaderViewActivity store = App.follow(GenericHeaderViewActivity.class);
        assertEquals("AB12", shareCode.getString("referrer", null));
        // The list was empty before the links were opened; index 1 is the second verify request
        // recorded after them.
        Map<String, String> sent = App.requests("POST /android/verifysellersharecode").get(1);
        assertTrue(sent.get("body").contains("\"code\":\"AB12\""));
        assertEquals("JWT host-user", sent.get("authorization"));
        // The seller s5 in the store-front route comes from the verify answer, not from the code.
        assertEquals("seller-store-front/s5", store.getIntent().getStringExtra("url"));
    }

    @Test
    public void theAppVersionIsRecordedOnceAfterSignIn() {
        home();
        // The database holds the version as a Long (76L), while the preferences return an int.
        assertEquals(76L, valueAt("appVersion/h1"));
        assertEquals(76, AppPrefs.getAppVersion(app));

        // Deleting the node and launching again shows the version is not written a second time.
        write("appVersion/h1", null);
        App.launch();
        App.follow(ExploreActivity.class);
        assertNull(valueAt("appVersion/h1"));
    }
}
