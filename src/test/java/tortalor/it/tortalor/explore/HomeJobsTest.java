/*
 * Robolectric tests for the home screen and the screens reached from it. Most tests start from a
 * signed-in launch through App, using a named backend scenario. They assert on three things: the
 * HTTP requests App records, view visibility, and intents taken from a shadow activity's queue of
 * started activities. A test continues the journey by opening those intents with App.open. Lists
 * are laid out in full with layOutAll before rows are addressed by adapter position. The main
 * looper is idled after each tap, so click handling and posted work finish before the next
 * assertion.
 */
package tortalor.it.tortalor.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.CartActivity;
import tortalor.it.tortalor.common.activities.GenericFadingToolbarActivity;
import tortalor.it.tortalor.order.activities.TransactionsActivity;
import tortalor.it.tortalor.seller.profile.GenericHeaderViewActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home feed, server pages, seller store front, more menu, share, contact us. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** Signed in, from Splash to the home screen with its page loaded. */
    private static ExploreActivity home() {
        App.backend("home");
        App.signIn("JWT home-user");
        // Launch starts at Splash. App.follow picks up the ExploreActivity that Splash starts, and
        // settle lets the home page request complete.
        App.launch();
        ExploreActivity activity = App.follow(ExploreActivity.class);
        App.settle();
        return activity;
    }

    /** Makes the list tall enough that every row is created, bound and laid out, then runs what the rows posted. */
    private static RecyclerView layOutAll(RecyclerView list) {
        // 200000 px is far taller than the 35 home rows need, so the recycler binds every row, not
        // just the ones a normal screen height would show.
        list.getLayoutParams().height = 200000;
        list.requestLayout();
        // idleFor advances the paused main looper by 500 ms, so the layout pass and any delayed
        // posts from rows get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Call this only after layOutAll. findViewHolderForAdapterPosition returns null for a
        // position with no bound holder, and this line would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view as the user does; ButterKnife's click guard is released by the looper afterwards. */
    private static void tap(View view) {
        // performClick returns true only when a click listener is attached, so tapping a view
        // without a handler fails the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This gathers the text of visible TextViews depth-first, one per line. A view that is not
     * VISIBLE adds nothing, and neither does anything beneath it. Views that are neither a
     * TextView nor a ViewGroup also add nothing.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches, and the call yields null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> expected, Intent intent) {
        assertNotNull("nothing was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeShowsEveryComponentOfTheShopPage() {
        ExploreActivity activity = home();
        // A single request for the shop home layout shows the page was loaded once during launch.
        assertEquals(1, App.requests("GET /android/v1/layout/shop/home").size());
        RecyclerView list = layOutAll((RecyclerView) activity.findViewById(R.id.f_ex_rv));
        // With every row laid out, the child count equals the 35 components served by the home
        // scenario.
        assertEquals(35, list.getChildCount());
        String shown = text(list);
        // One line from each of the holders written for this page.
        for (String expected : new String[] {"Monsoon sale", "Wall Putty 20kg", "Sanitaryware", "Bricks",
                "Ravi Hardware", "Popular searches", "cement", "Fast delivery", "Ordering in 2 minutes"}) {
            assertTrue(expected + " is not shown", shown.contains(expected));
        }
        for (int i = 0; i < 35; i++) {
            // Every position must map to a real view type. Type -1 is what the adapter uses for a
            // component it cannot render.
            assertNotEquals("row " + i + " fell back to the blank holder", -1, list.getAdapter().getItemViewType(i));
        }
    }

    @Test
    public void videoCardOpensTheVideoInTheYoutubeApp() {
        ExploreActivity activity = home();
        RecyclerView list = layOutAll((RecyclerView) activity.findViewById(R.id.f_ex_rv));
        // Row 10 of the home scenario is the video card, and its container view is what the user
        // taps.
        tap(row(list, 10).findViewById(R.id.vyv_video_container));
        Intent video = started(activity);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The data URI uses the vnd.youtube scheme followed by the video id from the page data.
        assertEquals("vnd.youtube:vid123", video.getDataString());
    }

    @Test
    public void badgesFollowTheCountsInTheUserData() {
        ExploreActivity activity = home();
        TextView cart = activity.findViewById(R.id.ae_cart_count);
        TextView wishlist = activity.findViewById(R.id.ae_wishlist_count);
        // Before any count has arrived, the cart badge is hidden.
        assertEquals(View.GONE, cart.getVisibility());

        // Writing counts at the user's data URLs reaches the activity's listeners, and idling the
        // looper delivers those callbacks.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/u1/cartCount").setValue(3);
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/u1/wishlistCount").setValue(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, cart.getVisibility());
        assertEquals("3", cart.getText().toString());
        // A count of 0 hides the wishlist badge instead of showing zero, while a count of 3 shows
        // the badge with its number.
        assertEquals(View.GONE, wishlist.getVisibility());
    }

    @Test
    public void bottomNavigationOpensItsScreens() {
        ExploreActivity activity = home();
        // Not a seller: no seller dashboard tab.
        assertEquals(View.GONE, activity.findViewById(R.id.ae_bottom_nav_btn_seller_dashboard).getVisibility());
        // The user's settings allow the showcase.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ae_bottom_nav_btn_showcase).getVisibility());

        // Cart and more each start a new screen, and each launch is read off the queue in turn.
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_cart));
        assertOpens(CartActivity.class, started(activity));
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_more));
        assertOpens(MoreActivity.class, started(activity));

        // Explore does not start a screen. It requests the explore layout in place and moves the
        // selection indicator from home to explore.
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_explore));
        App.settle();
        assertEquals(1, App.requests("GET /android/v1/layout/shop/explore").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ae_bottom_nav_explore_selection).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ae_bottom_nav_home_selection).getVisibility());
    }

    @Test
    public void errorShowsTheErrorViewAndATapRetries() {
        App.backend("home/down"); // signs in, but the page answers 404
        App.signIn("JWT home-user");
        App.launch();
        ExploreActivity activity = App.follow(ExploreActivity.class);
        App.settle();
        View error = activity.findViewById(R.id.f_ex_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Switching the scenario before the tap lets the retry succeed, and the adapter then holds
        // the same 35 components as a normal home page.
        App.backend("home");
        tap(error);
        App.settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(35, ((RecyclerView) activity.findViewById(R.id.f_ex_rv)).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsNoInternetAndATapRetries() {
        ExploreActivity activity = home();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, switching tabs must show the no-internet view and send no
        // explore request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_explore));
        View noInternet = activity.findViewById(R.id.f_ex_no_internet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertTrue(App.requests("GET /android/v1/layout/shop/explore").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once the network is back, tapping the no-internet view retries and sends exactly one
        // explore request, then the view hides.
        tap(noInternet);
        App.settle();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(1, App.requests("GET /android/v1/layout/shop/explore").size());
    }

    @Test
    public void choosingAShopCategorySavesItAndReloadsHome() {
        ExploreActivity activity = home();
        // The category chip opens GenericExploreActivity, which loads the registration categories
        // as a chooser.
        tap(activity.findViewById(R.id.a_ex_category));
        Intent chooser = started(activity);
        assertOpens(GenericExploreActivity.class, chooser);
        GenericExploreActivity categories = (GenericExploreActivity) App.open(chooser);
        App.settle();
        assertEquals(1, App.requests("GET /android/v1/register/registration-category").size());

        RecyclerView list = layOutAll((RecyclerView) categories.findViewById(R.id.a_ge_rv));
        // Row 0 holds a nested grid, and its first tile is the category that gets chosen.
        RecyclerView tiles = row(list, 0).findViewById(R.id.v_ex_grid_rv);
        tap(tiles.findViewHolderForAdapterPosition(0).itemView);
        App.settle();

        // The tile's category is sent as the body of the profile update, and the chooser then
        // closes itself.
        assertEquals("{\"categories\":[\"hardware\"]}", App.requests("POST /auth/update-profile").get(0).get("body"));
        assertTrue(categories.isFinishing());
        // The change is posted to the home page, which loads again.
        assertEquals(2, App.requests("GET /android/v1/layout/shop/home").size());
    }

    @Test
    public void showcaseTabOpensTheShowcaseServerPage() {
        ExploreActivity activity = home();
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_showcase));
        Intent intent = started(activity);
        assertOpens(GenericExploreActivity.class, intent);
        // With isShowcase set, the opened page requests the showcase home layout instead of a shop
        // page.
        assertTrue(intent.getBooleanExtra("isShowcase", false));
        GenericExploreActivity showcase = (GenericExploreActivity) App.open(intent);
        App.settle();
        assertEquals(1, App.requests("GET /android/v1/layout/showcase/home").size());
        RecyclerView list = layOutAll((RecyclerView) showcase.findViewById(R.id.a_ge_rv));
        assertTrue(text(list).contains("Kiran Tiles"));
    }

    @Test
    public void serverErrorShowsTheErrorViewAndATapRetries() {
        App.backend("home/down"); // signs in, but no page is served
        App.signIn("JWT home-user");
        App.launch();
        ExploreActivity activity = App.follow(ExploreActivity.class);
        App.settle();
        // The showcase page sees the same down scenario, so its own error view shows and its list
        // stays hidden until a retry succeeds.
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_showcase));
        GenericExploreActivity page = (GenericExploreActivity) App.open(started(activity));
        App.settle();
        View error = page.findViewById(R.id.a_ge_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.a_ge_rv).getVisibility());

        App.backend("home");
        tap(error);
        App.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.a_ge_rv).getVisibility());
        assertEquals(1, App.requests("GET /android/v1/layout/showcase/home").size());
    }

    @Test
    public void sellerStoreFrontFollowsTheSeller() {
        ExploreActivity activity = home();
        RecyclerView list = layOutAll((RecyclerView) activity.findViewById(R.id.f_ex_rv));
        tap(row(list, 20)); // seller summary card of Ravi Hardware
        Intent intent = started(activity);
        assertOpens(GenericHeaderViewActivity.class, intent);
        GenericHeaderViewActivity store = (GenericHeaderViewActivity) App.open(intent);
        App.settle();
        // The store front is fetched by the seller id s1 taken from the tapped card.
        assertEquals(1, App.requests("GET /android/seller-store-front/s1").size());

        RecyclerView storeList = layOutAll((RecyclerView) store.findViewById(R.id.a_ghv_recycler_view));
        // The follow button in the header row posts the seller id. The list is then laid out again
        // so the rebound row shows the new state.
        tap(row(storeList, 0).findViewById(R.id.i_grv_seller_follow_btn));
        App.settle();
        assertEquals("{\"sellerId\":\"s1\"}", App.requests("POST /android/seller/follow").get(0).get("body"));
        layOutAll(storeList);
        assertEquals("Following", ((TextView) row(storeList, 0).findViewById(R.id.i_grv_seller_follow_text)).getText().toString());
        // The follow change reaches the home page, which loads again.
        assertEquals(2, App.requests("GET /android/v1/layout/shop/home").size());
    }

    @Test
    public void showcaseStoreFrontUnfollowsAFollowedSeller() {
        ExploreActivity activity = home();
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_showcase));
        GenericExploreActivity showcase = (GenericExploreActivity) App.open(started(activity));
        App.settle();
        RecyclerView list = layOutAll((RecyclerView) showcase.findViewById(R.id.a_ge_rv));
        // Row 1 of the showcase list is a seller summary, and tapping its top section opens the
        // fading-toolbar store front.
        tap(row(list, 1).findViewById(R.id.i_grv_seller_summary_top_section));
        Intent intent = started(showcase);
        assertOpens(GenericFadingToolbarActivity.class, intent);
        GenericFadingToolbarActivity store = (GenericFadingToolbarActivity) App.open(intent);
        App.settle();
        // The showcase store front sends showcase=true as its query string.
        assertEquals("showcase=true", App.requests("GET /android/showcase-seller-store-front/s3").get(0).get("query"));

        RecyclerView storeList = layOutAll((RecyclerView) store.findViewById(R.id.a_generic_explore_recycler));
        // This seller is already followed in the scenario, so the button sends unfollow and its
        // text goes back to Follow.
        tap(row(storeList, 0).findViewById(R.id.i_grv_ss_follow));
        App.settle();
        assertEquals("{\"sellerId\":\"s3\"}", App.requests("POST /android/seller/unfollow").get(0).get("body"));
        layOutAll(storeList);
        assertEquals("Follow", ((TextView) row(storeList, 0).findViewById(R.id.i_grv_ss_follow_text)).getText().toString());
    }

    @Test
    public void moreMenuShowsItsPageAndOpensTransactions() {
        ExploreActivity activity = home();
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_more));
        MoreActivity more = (MoreActivity) App.open(started(activity));
        App.settle();
        assertEquals(1, App.requests("GET /android/v1/layout/shop/more").size());
        assertTrue(text(layOutAll((RecyclerView) more.findViewById(R.id.f_ex_rv))).contains("Contact us"));

        // On the more screen, the toolbar itself is the tap target that opens transactions.
        tap(more.findViewById(R.id.a_more_toolbar));
        assertOpens(TransactionsActivity.class, started(more));
    }

    @Test
    public void sellerCardSharesTheSellerLink() {
        ExploreActivity activity = home();
        RecyclerView list = layOutAll((RecyclerView) activity.findViewById(R.id.f_ex_rv));
        // Row 14 is a seller card. Its share button opens a sheet inside home, not a new activity.
        tap(row(list, 14).findViewById(R.id.i_grv_seller_share_btn));

        assertNull("the share sheet opens over home", started(activity));
        // The sheet shows the seller's share code from the page data.
        assertEquals("RAVI10", ((TextView) activity.findViewById(R.id.fs_share_code)).getText().toString());
        // WhatsApp is not installed here: its button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fs_whatsapp).getVisibility());
        // The others button wraps a plain send intent in a chooser, with the seller's link as the
        // shared text.
        tap(activity.findViewById(R.id.fs_others));
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tortalor.example/s/ravi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUsFromTheMoreMenuDialsSupport() {
        ExploreActivity activity = home();
        tap(activity.findViewById(R.id.ae_bottom_nav_btn_more));
        MoreActivity more = (MoreActivity) App.open(started(activity));
        App.settle();
        RecyclerView list = layOutAll((RecyclerView) more.findViewById(R.id.f_ex_rv));
        RecyclerView items = row(list, 0).findViewById(R.id.v_ex_list_rv);
        // Position 2 of the nested list under row 0 is the contact entry, and the tap goes to its
        // root view.
        tap(items.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_bli_root));
        Intent intent = started(more);
        assertOpens(ContactUsActivity.class, intent);
        ContactUsActivity contact = (ContactUsActivity) App.open(intent);

        // No email app here: the tap opens nothing.
        tap(contact.findViewById(R.id.rl_email));
        assertNull(started(contact));
        // Dialing uses ACTION_DIAL with the contact_phone_num string, which opens the dialer
        // rather than placing a call.
        tap(contact.findViewById(R.id.rl_phone));
        Intent dial = started(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + contact.getString(R.string.contact_phone_num), dial.getDataString());
    }
}
