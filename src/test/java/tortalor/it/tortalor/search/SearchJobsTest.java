/*
 * Drives the search flows end to end under Robolectric after App.backend("search"): typing into
 * the suggestions screen, the results screen with filters, sort, paging and sharing, and the
 * picker that hands existing products back to the upload form. The static helpers are shared with
 * RecentSearchesTest. home signs in and lands on the home screen, while until and idle advance the
 * main looper. row lays a RecyclerView out at a fixed size so its row holders exist, and text
 * reads a TextView. Most assertions check either the query strings the app sent, read back through
 * App.requests, or the intents recorded by each activity's shadow.
 */
package tortalor.it.tortalor.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ShareToChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.productupload.ProductUploadDetailsActivity;
import tortalor.it.tortalor.productupload.models.ProductList;
import tortalor.it.tortalor.search.activities.SearchSuggestionsActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Search suggestions, search results with filters, sort and paging, picking existing products. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** Splash, signed in, to the home screen. */
    static ExploreActivity home() {
        // Backend and sign-in are set before launch, so the splash screen starts as the signed-in
        // user and its first requests see that setup.
        App.backend("search");
        App.signIn("JWT search-user");
        App.launch();
        return App.follow(ExploreActivity.class);
    }

    /** Opens a search route from home, as a suggestion or a typed query does, and waits for its answer. */
    private static SearchActivity openSearch(String route, String typed) {
        ExploreActivity home = home();
        Map<String, String> extras = new HashMap<>();
        if (typed != null) extras.put("user_entered_query", typed);
        DeepLinkRouter.openLinkWithExtras(route, home, extras);
        SearchActivity search = App.follow(SearchActivity.class);
        // The loader going away marks the first result page as answered, whether with results,
        // none or an error, as the failing searches below rely on.
        until(() -> search.loader.getVisibility() == View.GONE);
        return search;
    }

    private static SearchSuggestionsActivity openSuggestions(boolean showcase) {
        DeepLinkRouter.openSearchSuggestions(home(), showcase);
        return App.follow(SearchSuggestionsActivity.class);
    }

    /** Runs the main looper (timers, backend answers) until the condition holds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, and the loop carries on
                // polling.
                Thread.currentThread().interrupt();
            }
        }
        fail("the app never got there");
    }

    /**
     * Runs only what is already due on the main looper, without moving its clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /**
     * A RecyclerView creates no holders until it is measured and laid out, so each call lays it
     * out at 480 by 800 px first; a position outside that window or past the adapter has no holder
     * and fails the test.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the latest GET to the path and returns the query string recorded with it under the key
     * query.
     */
    private static String lastQuery(String path) {
        List<Map<String, String>> requests = App.requests("GET " + path);
        assertFalse("no request to " + path, requests.isEmpty());
        return requests.get(requests.size() - 1).get("query");
    }

    /**
     * Each call takes the next recorded start, so successive calls walk through the opened
     * activities in order.
     */
    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        return next;
    }

    /** Filter button, then the filter group at the given row, as a user opens the filter drawer. */
    private static View openFilterGroup(SearchActivity search, int group) {
        search.filter.performClick();
        idle();
        View filterScreen = search.findViewById(R.id.f_filters_rv);
        row((RecyclerView) filterScreen, group).performClick();
        idle();
        return search.findViewById(R.id.ft_rv);
    }

    // Search suggestions

    private static EditText input(Activity suggestions) {
        return (EditText) suggestions.findViewById(R.id.a_ss_search_input);
    }

    @Test
    public void typingFetchesSuggestionsAndATapOpensThatSearch() {
        SearchSuggestionsActivity suggestions = openSuggestions(false);
        RecyclerView list = (RecyclerView) suggestions.findViewById(R.id.a_ss_suggestions_rv);
        input(suggestions).setText("pipe");
        until(() -> list.getVisibility() == View.VISIBLE);

        // The suggestion request carries the showcase flag as its query string.
        assertEquals("showcase=false", lastQuery("/android/v2/suggest/pipe"));
        assertEquals("Steel pipe", text(row(list, 0), R.id.v_ssc_text));

        row(list, 0).performClick();
        Intent search = started(suggestions);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // A tapped suggestion opens the search with its route as SearchManager.QUERY and no typed
        // text, and the suggestions screen closes.
        assertEquals("?q=steel pipe", search.getStringExtra(SearchManager.QUERY));
        assertNull(search.getStringExtra("user_entered_query"));
        assertTrue(suggestions.isFinishing());
    }

    @Test
    public void emptyInputClearsTheListInsteadOfQuerying() {
        SearchSuggestionsActivity suggestions = openSuggestions(false);
        RecyclerView list = (RecyclerView) suggestions.findViewById(R.id.a_ss_suggestions_rv);
        input(suggestions).setText("pipe");
        until(() -> list.getVisibility() == View.VISIBLE);

        input(suggestions).setText("");
        idle();
        // Clearing the text hides and empties the list without asking the server.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        // Exactly one request for pipe was made while typing, and none went out for the empty
        // text.
        assertEquals(1, App.requests("/android/v2/suggest/pipe").size());
        assertTrue(App.requests("/android/v2/suggest/").isEmpty());
    }

    @Test
    public void typedShowcaseSearchKeepsTheShowcaseFlag() {
        SearchSuggestionsActivity suggestions = openSuggestions(true);
        // In showcase mode the input shows the showcase hint.
        assertEquals(suggestions.getString(R.string.search_showcase), input(suggestions).getHint().toString());
        input(suggestions).setText("pipes");
        input(suggestions).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent search = started(suggestions);
        // A typed query is sent as the route itself with showcase=true appended, and also as the
        // typed text plus an is_showcase flag.
        assertEquals("pipes?showcase=true", search.getStringExtra(SearchManager.QUERY));
        assertEquals("pipes", search.getStringExtra("user_entered_query"));
        assertTrue(search.getBooleanExtra("is_showcase", false));
    }

    @Test
    public void failedSuggestionsShowTheErrorView() {
        SearchSuggestionsActivity suggestions = openSuggestions(false);
        input(suggestions).setText("copper");
        // copper is the query whose suggestions fail in these tests, so the error view replaces
        // the list.
        until(() -> suggestions.findViewById(R.id.a_ss_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, suggestions.findViewById(R.id.a_ss_suggestions_rv).getVisibility());
    }

    // Search results with filters, sort and paging

    @Test
    public void typedSearchShowsThePagedResults() {
        SearchActivity search = openSearch("search/pipes", "pipes");

        assertEquals("pipes", search.toolbarTitle.getText().toString());
        assertEquals("Showing 7 items", search.numItems.getText().toString());
        assertEquals("Tata steel pipe 1in", text(row(search.mRecyclerview, 0), R.id.i_search_res_title));
        // A normal search shows the cart and hides the interest-list button; the showcase test
        // checks the reverse.
        assertEquals(View.VISIBLE, search.cart.getVisibility());
        assertEquals(View.GONE, search.wishListBtn.getVisibility());

        // Scrolling down fetches page 2 and appends it.
        search.mRecyclerview.scrollBy(0, 400);
        until(() -> search.mRecyclerview.getAdapter().getItemCount() == 8);
        // The request that fetched the appended rows asked for page 2.
        assertEquals("page=2", lastQuery("/android/search/pipes"));
    }

    @Test
    public void checkingAFilterOptionReloadsWithItAndShowsItsTag() {
        SearchActivity search = openSearch("search/pipes", "pipes");
        // The groups come sorted by priority: Brand first.
        View options = openFilterGroup(search, 0);
        // The open group's name is read from the whole window because it sits outside the option
        // list.
        assertEquals("Brand", text(search.getWindow().getDecorView(), R.id.ft_name));
        // Each option shows its value with its hit count in brackets.
        assertEquals("Tata (4)", text(row((RecyclerView) options, 0), R.id.ftsr_name));

        row((RecyclerView) options, 0).performClick();
        // Checking an option reloads with f[Group]=Value as the whole query string, and a tag for
        // it appears above the results.
        until(() -> "f[Brand]=Tata".equals(lastQuery("/android/search/pipes")));
        assertEquals(View.VISIBLE, search.tagsContainer.getVisibility());
        assertEquals("Tata", text(row(search.tagsRv, 0), R.id.tvTagName));

        // Tapping the tag takes the filter off again.
        row(search.tagsRv, 0).performClick();
        // With no filter left, the reload carries an empty query string and the tag bar hides.
        until(() -> "".equals(lastQuery("/android/search/pipes")));
        assertEquals(View.GONE, search.tagsContainer.getVisibility());
    }

    @Test
    public void sortChoiceReloadsSorted() {
        SearchActivity search = openSearch("search/pipes", "pipes");
        // The sort buttons sit at the top of the filter drawer, so no group needs opening.
        search.filter.performClick();
        idle();
        ((android.widget.RadioButton) search.findViewById(R.id.f_radio_price_l_h)).performClick();
        // Price low to high sends sort=price_asc, and the drawer shows the chosen sort's label.
        until(() -> "sort=price_asc".equals(lastQuery("/android/search/pipes")));
        assertEquals(search.getString(R.string.price_low_high), text(search.getWindow().getDecorView(), R.id.f_selected_sort));
    }

    @Test
    public void sortChosenOverTheLinksSortKeepsTheCheckedFilter() {
        // The link already carries sort=relevance; choosing another sort must replace it while the
        // Brand filter checked here stays in the request.
        SearchActivity search = openSearch("search/pipes?sort=relevance", "pipes");
        row((RecyclerView) openFilterGroup(search, 0), 0).performClick();
        until(() -> lastQuery("/android/search/pipes").contains("f[Brand]=Tata"));
        // Back leaves the group's options so the drawer's sort buttons can be reached again.
        search.onBackPressed();
        idle();
        ((android.widget.RadioButton) search.findViewById(R.id.f_radio_price_l_h)).performClick();
        until(() -> lastQuery("/android/search/pipes").contains("sort=price_asc"));
        // contains is used because the query string now holds both parameters.
        assertTrue("the checked filter was dropped", lastQuery("/android/search/pipes").contains("f[Brand]=Tata"));
    }

    @Test
    public void footerCardsOfferTheFirstGroupByPriority() {
        SearchActivity search = openSearch("search/pipes", "pipes");
        assertEquals(View.VISIBLE, search.footer.getVisibility());
        // The footer's first card is the top-priority group, Brand.
        assertEquals("Brand", text(row(search.filterCards, 0), R.id.tvTitle));
        // Row 2's brand is Jindal, and tapping it applies that filter as the whole query string.
        row(search.filterCards, 2).findViewById(R.id.brandName).performClick();
        until(() -> "f[Brand]=Jindal".equals(lastQuery("/android/search/pipes")));
    }

    @Test
    public void showcaseSearchShowsTheInterestListButton() {
        SearchActivity search = openSearch("search/pipes?showcase=true", "pipes");
        // A showcase link passes showcase=true to the backend and swaps the cart for the
        // interest-list button.
        assertEquals("showcase=true", lastQuery("/android/search/pipes"));
        assertEquals(View.VISIBLE, search.wishListBtn.getVisibility());
        assertEquals(View.GONE, search.cart.getVisibility());

        search.wishListBtn.performClick();
        // The interest-list screen is matched by its class name as a string.
        assertEquals("tortalor.it.tortalor.showcase.InterestListActivity", started(search).getComponent().getClassName());
    }

    @Test
    public void filterWithoutFiltersSaysSo() {
        SearchActivity search = openSearch("search/nails", "nails");
        assertEquals(View.VISIBLE, search.footer.getVisibility());
        search.filter.performClick();
        idle();
        // nails comes back without filter groups: the footer still shows, but the filter button
        // only shows a toast and the drawer never opens.
        assertEquals("No filter available for this result", ShadowToast.getTextOfLatestToast());
        assertNull(search.findViewById(R.id.f_filters_rv));
    }

    @Test
    public void resultOpensItsProductAndWholesaleOpensBulkOrder() {
        SearchActivity search = openSearch("search/nails", "nails");
        // Row 1 is a wholesale result and carries that label.
        assertEquals("WHOLESALE", text(row(search.mRecyclerview, 1), R.id.i_search_res_product_label));

        row(search.mRecyclerview, 0).performClick();
        // A normal row opens the product route as a url extra, while a wholesale row instead
        // passes its multi-product id.
        assertEquals("android/product/p21", started(search).getStringExtra("url"));
        row(search.mRecyclerview, 1).performClick();
        assertEquals("m7", started(search).getStringExtra("multiProductId"));
    }

    @Test
    public void noHitsShowTheEmptyMessage() {
        SearchActivity search = openSearch("search/brass", "brass");
        // brass has no hits, so only the empty message shows and the list and footer hide.
        assertEquals(View.VISIBLE, search.emptyMessage.getVisibility());
        assertEquals(View.GONE, search.mRecyclerview.getVisibility());
        assertEquals(View.GONE, search.footer.getVisibility());
    }

    @Test
    public void failedSearchShowsErrorAndRetries() {
        SearchActivity search = openSearch("search/copper", "copper");
        assertEquals(View.VISIBLE, search.errorView.getVisibility());
        // Tapping the error view repeats the request, giving two GETs in total.
        search.errorView.performClick();
        until(() -> App.requests("GET /android/search/copper").size() == 2);
    }

    @Test
    public void suggestionSearchIsSharedToChatAsALink() {
        // A route holding only q=pipes and no typed text, as a tapped suggestion opens; the
        // backend sees q=pipes as the query string.
        SearchActivity search = openSearch("search/?q=pipes", null);
        assertEquals("q=pipes", lastQuery("/android/search"));
        search.menuItems.findViewById(R.id.item_share).performClick();

        Intent share = started(search);
        assertEquals(ShareToChatActivity.class.getName(), share.getComponent().getClassName());
        List<Chat> chats = Parcels.unwrap(share.getParcelableExtra("chatToForward"));
        // The shared message is the route url-encoded behind the tortalor scheme: ? becomes %3F
        // and = becomes %3D.
        assertEquals("tortalor://search%3Fq%3Dpipes", chats.get(0).message);
    }

    // Picking existing products

    @Test
    public void pickedProductsGoBackToTheUploadForm() {
        Map<String, String> subcategory = new HashMap<>();
        subcategory.put("cat_name", "Hardware");
        subcategory.put("subcat_name", "Pipes");
        // The upload form's category and subcategory names come back as p[Category] and
        // p[SubCategory] in the picker's search request.
        DeepLinkRouter.openLinkWithExtras("product_upload_details", home(), subcategory);
        // The form is built from the intent App.settle returns, and its controller is kept so the
        // test can drive the form's lifecycle.
        ActivityController<ProductUploadDetailsActivity> upload = Robolectric.buildActivity(ProductUploadDetailsActivity.class, App.settle()).setup();
        ProductUploadDetailsActivity form = upload.get();
        form.findViewById(R.id.btn_existing_list).performClick();
        SearchActivity search = App.follow(SearchActivity.class);
        upload.pause().stop(); // the form waits under the picker, as the system keeps it
        until(() -> search.loader.getVisibility() == View.GONE);
        assertEquals("p[Category]=Hardware&p[SubCategory]=Pipes", lastQuery("/android/search"));
        // In picker mode the product-list bar shows and the search box hides.
        assertEquals(View.VISIBLE, search.whoseProductListRL.getVisibility());
        assertEquals(View.GONE, search.search.getVisibility());

        // Checking row 1 and pressing the FAB hands that product back to the form and closes the
        // picker.
        row(search.mRecyclerview, 1).findViewById(R.id.i_search_res_checkbox).performClick();
        search.findViewById(R.id.a_search_fab).performClick();
        assertTrue(search.isFinishing());
        // The form comes back to the front, as it does once the picker finishes.
        upload.restart().resume();
        idle();
        // the form gets a second page filled from the picked product
        assertEquals("2 / 2", text(form.getWindow().getDecorView(), R.id.title_counter));
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        // The newest fragment is the added page.
        assertEquals("Supreme PVC pipe", text(pages.get(pages.size() - 1).getView(), R.id.product_name));
    }

    @Test
    public void pickedProductsFillAFormTheSystemRebuiltAtFullHeight() {
        Map<String, String> subcategory = new HashMap<>();
        subcategory.put("cat_name", "Hardware");
        subcategory.put("subcat_name", "Pipes");
        DeepLinkRouter.openLinkWithExtras("product_upload_details", home(), subcategory);
        Intent opening = App.settle();
        ActivityController<ProductUploadDetailsActivity> upload = Robolectric.buildActivity(ProductUploadDetailsActivity.class, opening).setup();
        upload.get().findViewById(R.id.btn_existing_list).performClick();
        SearchActivity search = App.follow(SearchActivity.class);
        upload.pause().stop().destroy(); // the system drops the form under the picker
        until(() -> search.loader.getVisibility() == View.GONE);
        row(search.mRecyclerview, 1).findViewById(R.id.i_search_res_checkbox).performClick();
        search.findViewById(R.id.a_search_fab).performClick();
        // back from the picker the form is created anew, while the picked products wait for it
        ProductUploadDetailsActivity form = Robolectric.buildActivity(ProductUploadDetailsActivity.class, opening).setup().get();
        idle();
        assertEquals("2 / 2", text(form.getWindow().getDecorView(), R.id.title_counter));
        // the pager is sized from the laid-out screen, not from a height of 0
        View pager = form.findViewById(R.id.a_product_upload_view_pager);
        // On failure the message shows the height that was actually set.
        assertTrue(pager.getLayoutParams().height + " px", pager.getLayoutParams().height > 0 && pager.getHeight() > 0);
    }

    @Test
    public void doneDoesNothingWithoutResults() {
        // existing/ routes open the search as a picker; copper fails, so there is nothing to pick.
        SearchActivity search = openSearch("existing/copper", null);
        assertEquals(View.VISIBLE, search.errorView.getVisibility());
        search.findViewById(R.id.a_search_fab).performClick();
        // With no results, the FAB posts no sticky ProductList and leaves the picker open.
        assertNull(EventBus.getDefault().getStickyEvent(ProductList.class));
        assertFalse(search.isFinishing());
    }

    @Test
    public void myListNarrowsToTheSellersOwnProducts() {
        SearchActivity search = openSearch("existing/?p[Category]=Hardware", null);
        search.myProductList.performClick();
        // MY LIST adds the signed-in seller's id, u1 here, as p[seller_id] together with cfe=true.
        until(() -> lastQuery("/android/search").contains("p[seller_id]=u1"));
        assertTrue(lastQuery("/android/search").contains("cfe=true"));
        assertEquals("MY LIST", text(row(search.tagsRv, 0), R.id.tvTagName));
        assertEquals(View.VISIBLE, search.tortalorProductList.getVisibility());
        // The tag shows MY LIST, and the two list buttons swap so that the full product list
        // button shows.
        assertEquals(View.GONE, search.myProductList.getVisibility());
    }
}
