/*
 * Robolectric tests that send VIEW intents to DeepLinkActivity and check where the user ends up.
 * Each test first picks a backend scenario through Steps. Signed-in cases also store a token
 * through App. App.settle runs before the test asserts which activity opened. The requests that
 * App records show where a link was routed. Links on the links host or the custom scheme route
 * without the server. A link on another host goes to GET /android/resolve with a segment of its
 * path, for example summer-sale from /s/summer-sale.
 */
package tortalor.it.tortalor.deeplink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.CartActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.phone.Steps;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.phone.Steps.assertOpens;
import static tortalor.it.tortalor.phone.Steps.await;
import static tortalor.it.tortalor.phone.Steps.click;
import static tortalor.it.tortalor.phone.Steps.shown;
import static tortalor.it.tortalor.phone.Steps.text;

/** Links from outside open their route, through the backend for foreign links; signed-out users sign in first. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This picks the signedin scenario and stores a token, so routing skips the sign-in screen
     * that signedOutUserIsSentToSignIn expects.
     */
    private static void signedIn() {
        Steps.backend("signedin");
        App.signIn("JWT signin-user");
    }

    /** A link from another host, handed to the link screen as a VIEW intent. */
    private Activity foreignLink(String link) {
        // setClass fixes the component, so the VIEW intent reaches DeepLinkActivity without
        // intent-filter matching.
        return App.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DeepLinkActivity.class));
    }

    @Test
    public void linksHostLinkOpensItsRoute() {
        signedIn();
        Steps.openLink("http://links.shop.example/cart");
        assertOpens(CartActivity.class, App.settle());
        // No resolve request was recorded, so the links host was routed on the device.
        assertTrue(App.requests("/android/resolve").isEmpty());
    }

    @Test
    public void signedOutUserIsSentToSignIn() {
        Steps.backend("signedin");
        Activity link = Steps.openLink("tortalor://cart");
        assertOpens(PhoneVerificationActivity.class, App.settle());
        // After handing over to sign-in, the link screen must finish itself.
        assertTrue(link.isFinishing());
    }

    @Test
    public void foreignLinkIsResolvedByTheServer() {
        signedIn();
        foreignLink("http://tortalor.example/s/summer-sale");
        assertOpens(CartActivity.class, App.settle());
        // There is exactly one resolve call for the segment summer-sale, and the scenario's answer
        // routes to the cart.
        assertEquals(1, App.requests("GET /android/resolve/summer-sale").size());
    }

    @Test
    public void comingBackToTheLinkScreenGoesHome() {
        signedIn();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tortalor://cart")).setClass(app, DeepLinkActivity.class);
        // setup runs create, start and resume, so the link is handled once before the controller
        // is driven again.
        ActivityController<DeepLinkActivity> link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup();
        assertOpens(CartActivity.class, App.settle());
        // This simulates leaving the still-open link screen and coming back to it. The second
        // resume must go home and finish the screen, not reopen the cart.
        link.pause().stop().restart().start().resume();
        assertOpens(ExploreActivity.class, App.settle());
        assertTrue(link.get().isFinishing());
    }

    @Test
    public void offlineOrServerErrorOffersTryAgain() {
        signedIn();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity treats itself as offline, so it must show the
        // message and send no resolve request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity link = foreignLink("http://tortalor.example/s/gone");
        assertEquals("No Internet Connection", text(link, R.id.tvMessage));
        assertTrue(shown(link, R.id.btnTryAgain));
        assertTrue(App.requests("/android/resolve").isEmpty());

        // A connected Wi-Fi network is restored before the retry tap.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        assertNull(click(link, R.id.btnTryAgain));
        Activity screen = link;
        // The retry sends one resolve request, and the error reply for the gone scenario replaces
        // the message later. That is why the check polls with await instead of asserting at once.
        assertTrue(await(() -> "Something went wrong".equals(text(screen, R.id.tvMessage))));
        assertEquals(1, App.requests("GET /android/resolve/gone").size());
    }
}
