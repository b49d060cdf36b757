/*
 * Covers returns under Robolectric: the returns hub with its returnable list, next collection date
 * and history, debounced search and paged loading, then the single-product return form and the
 * order screen's list of returnable products. Tests open screens through deep-link routes against
 * a named backend scenario and judge the result by visible text, view visibility and the requests
 * App.requests recorded. App.settle also returns the intent of the next started activity, or null
 * when none started. Helpers scroll a list to its end and wait for the second page, pick the
 * reason radios, and open the request form behind a product's return or replace button.
 */
package tortalor.it.tortalor.order;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.order.activities.OrderActivity;
import tortalor.it.tortalor.order.activities.ReturnProductActivity;
import tortalor.it.tortalor.order.activities.ReturnsActivity;
import tortalor.it.tortalor.order.fragments.RequestReturnFragment;
import tortalor.it.tortalor.order.fragments.ReturnHistoryFragment;
import tortalor.it.tortalor.order.fragments.ReturnListFragment;
import tortalor.it.tortalor.order.fragments.ReturnOrderProductListFragment;
import tortalor.it.tortalor.order.fragments.ReturnProductFragment;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.order.Screens.*;

/** The returns hub, and returning or replacing a product. */
@RunWith(RobolectricTestRunner.class)
public class ReturnJobsTest {

    @Test
    public void returnsHubListsReturnableProductsNextCollectionAndHistory() {
        ReturnsActivity returns = openFromHome("orders/main", "returns", ReturnsActivity.class);
        String returnable = texts(fragment(returns, ReturnListFragment.class).getView());
        assertTrue(returnable, returnable.contains("Steel pipe|"));
        // The returnable tab shows the next collection date container.
        assertEquals(View.VISIBLE, returns.findViewById(R.id.a_ret_next_date_container).getVisibility());
        assertEquals("on Sat, Mar 9, 2024", text(returns, R.id.a_ret_next_date));
        String history = texts(fragment(returns, ReturnHistoryFragment.class).getView());
        assertTrue(history, history.contains("Exchange #x31|") && history.contains("Copper wire|")
                && history.contains("₹350 Refund Initiated|") && history.contains("Replacement Approved|"));
        // The history list's first request is page 1 of 15 with no filter.
        assertEquals("page=1&count=15", App.requests("GET /android/returns").get(0).get("query"));
    }

    @Test
    public void searchIsSentHalfASecondAfterTheLastKey() {
        ReturnsActivity returns = openFromHome("orders/main", "returns", ReturnsActivity.class);
        EditText search = (EditText) returns.findViewById(R.id.a_ret_search_input);
        // Three quick changes stand for typing "tap" one key at a time.
        search.setText("t");
        search.setText("ta");
        search.setText("tap");
        // After 400 ms only the opening load exists, since the search waits half a second after
        // the last change.
        shadowOf(returns.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(1, App.requests("GET /android/return-eligibility").size());
        // Waiting for a second request lets the delay run out; it carries only the final text,
        // with a page size of 5 rather than 15.
        await("GET /android/return-eligibility", 2);
        assertEquals(2, App.requests("GET /android/return-eligibility").size());
        assertEquals("page=1&count=5&search=tap", App.requests("GET /android/return-eligibility").get(1).get("query"));
        assertTrue(texts(fragment(returns, ReturnListFragment.class).getView()).contains("Brass tap|"));
        assertEquals(View.VISIBLE, returns.findViewById(R.id.a_ret_search_clear).getVisibility());
        // the rows shown before the search now show, and open, the search's products
        list(fragment(returns, ReturnListFragment.class).getView(), R.id.f_rl_products_rv).getChildAt(0).performClick();
        // The first row now opens product p11, a search result, so the existing rows were rebound
        // to the search's products.
        assertEquals("p11", App.follow(ReturnProductActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void activeRouteOpensTheHistoryTab() {
        ReturnsActivity returns = openFromHome("orders/main", "returns/active", ReturnsActivity.class);
        // Page 1 of the pager is the history tab, where the next-date container is hidden.
        assertEquals(1, ((ViewPager) returns.findViewById(R.id.a_ret_vp)).getCurrentItem());
        assertEquals(View.GONE, returns.findViewById(R.id.a_ret_next_date_container).getVisibility());
    }

    /** Scrolls a returns list to its loader row and lets the next page come in. */
    static RecyclerView scrollToTheEnd(View tab, int listId, String request) {
        // Scrolling 5000 pixels goes past the end of the first page so the loader row binds; the
        // second request of the given kind is then awaited and the list returned for checks.
        RecyclerView rows = (RecyclerView) tab.findViewById(listId);
        rows.scrollBy(0, 5000);
        await(request, 2);
        return rows;
    }

    @Test
    public void nextPageOfReturnableProductsTakesTheLoadersPlace() {
        ReturnsActivity returns = openFromHome("orders/returns-paged", "returns", ReturnsActivity.class);
        RecyclerView rows = scrollToTheEnd(fragment(returns, ReturnListFragment.class).getView(), R.id.f_rl_products_rv, "GET /android/return-eligibility");
        // The second request asks for page 2 at the same size of 15.
        assertEquals("page=2&count=15", App.requests("GET /android/return-eligibility").get(1).get("query"));
        // the first new row shows where the loader was, at the bottom of the screen
        assertEquals("Pipe 7|Last ordered on Mar 5, 2024||", texts(rows.getChildAt(rows.getChildCount() - 1)));
        // The list text runs straight from Pipe 6 into Pipe 7 and Pipe 8, with no loader row left
        // between the pages.
        assertTrue(texts(rows).endsWith("Pipe 6|Last ordered on Mar 5, 2024||Pipe 7|Last ordered on Mar 5, 2024||Pipe 8|Last ordered on Mar 5, 2024||"));
    }

    @Test
    public void nextPageOfReturnHistoryTakesTheLoadersPlace() {
        ReturnsActivity returns = openFromHome("orders/returns-paged", "returns/active", ReturnsActivity.class);
        RecyclerView rows = scrollToTheEnd(fragment(returns, ReturnHistoryFragment.class).getView(), R.id.f_ret_h_products_rv, "GET /android/returns");
        assertEquals("page=2&count=15", App.requests("GET /android/returns").get(1).get("query"));
        // The bottom row, where the loader was, is Exchange #4, and the text ends with rows 4 and
        // 5 and nothing after them.
        assertTrue(texts(rows.getChildAt(rows.getChildCount() - 1)).startsWith("Exchange #4|Wire 4|"));
        String history = texts(rows);
        assertTrue(history, history.contains("Exchange #3|Wire 3|") && history.endsWith("Exchange #4|Wire 4|||QUANTITY|1|Status||View new order|Exchange #5|Wire 5|||QUANTITY|1|Status||View new order|"));
    }

    /**
     * The first child of the form's reason container is the radio group, laid out like the cancel
     * dialog's in OrderJobsTest.
     */
    static RadioGroup reasons(View form) {
        return (RadioGroup) ((ViewGroup) form.findViewById(R.id.f_rr_reasons_container)).getChildAt(0);
    }

    /**
     * Clicks the given return or replace button on the product screen, settles, and returns the
     * request form that opened.
     */
    static View requestForm(ReturnProductActivity product, int button) {
        click(fragment(product, ReturnProductFragment.class).getView(), button);
        App.settle();
        return fragment(product, RequestReturnFragment.class).getView();
    }

    @Test
    public void returnIsCappedAtTheEligibleQuantityThenActiveReturnsOpen() {
        ReturnProductActivity product = openFromHome("orders/main", "return-product/p9", ReturnProductActivity.class);
        String shown = texts(fragment(product, ReturnProductFragment.class).getView());
        // This product shows 3 eligible items and hides its replace button.
        assertTrue(shown, shown.contains("Steel pipe|") && shown.contains("(3 items eligible)|") && shown.contains("Order No. 501|"));
        assertEquals(View.GONE, product.findViewById(R.id.f_rp_replace_btn).getVisibility());
        View form = requestForm(product, R.id.f_rp_return_btn);
        // Four increments leave the quantity at 3, since the fourth goes past the eligible count
        // and is not taken.
        for (int i = 0; i < 4; i++) click(form, R.id.v_cqr_increment);
        assertEquals("3", text(form, R.id.v_cqr_quantity));
        // Child 6 is the reason sent as "Defective product".
        reasons(form).getChildAt(6).performClick();
        click(form, R.id.f_rr_return_btn);
        // The intent started after the post is the returns hub on its active tab with CLEAR_TOP,
        // while the product screen finishes.
        Intent next = App.settle();
        assertEquals("{\"reason\":\"Defective product\",\"quantity\":3}", App.requests("POST /android/product/return/p9").get(0).get("body"));
        assertEquals(ReturnsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("active", next.getStringExtra("tab"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(product.isFinishing());
    }

    @Test
    public void requestNeedsAQuantityAndAReason() {
        ReturnProductActivity product = openFromHome("orders/main", "return-product/p9", ReturnProductActivity.class);
        View form = requestForm(product, R.id.f_rp_return_btn);
        // The checks run in order: quantity first, then reason.
        click(form, R.id.f_rr_return_btn);
        assertEquals("Please select quantity to return / replace.", ShadowToast.getTextOfLatestToast());
        click(form, R.id.v_cqr_increment);
        click(form, R.id.f_rr_return_btn);
        assertEquals("Please give a reason for your return / replace.", ShadowToast.getTextOfLatestToast());
        RadioGroup group = reasons(form);
        // The last radio is the typed-reason choice; it shows a text box, and left empty it gets
        // the same toast as no reason.
        group.getChildAt(group.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.f_rr_enter_reason_container).getVisibility());
        click(form, R.id.f_rr_return_btn);
        assertEquals("Please give a reason for your return / replace.", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/product/return/p9").isEmpty());
    }

    @Test
    public void offlineRequestIsNotSent() {
        ReturnProductActivity product = openFromHome("orders/main", "return-product/p9", ReturnProductActivity.class);
        View form = requestForm(product, R.id.f_rp_return_btn);
        click(form, R.id.v_cqr_increment);
        reasons(form).getChildAt(0).performClick();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, toasts, and sends nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        click(form, R.id.f_rr_return_btn);
        assertEquals("No Internet. Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/product/return/p9").isEmpty());
    }

    @Test
    public void turningThePhoneWhileTheRequestIsSentDoesNotCrash() {
        ReturnProductActivity product = openFromHome("orders/main", "return-product/p9", ReturnProductActivity.class);
        View form = requestForm(product, R.id.f_rp_return_btn);
        click(form, R.id.v_cqr_increment);
        reasons(form).getChildAt(0).performClick();
        form.findViewById(R.id.f_rr_return_btn).performClick();
        product.recreate(); // before the answer comes in, the screen is rebuilt for the new orientation
        App.settle();
        // Exactly one post: the request sent before the rebuild goes out once and nothing throws.
        assertEquals(1, App.requests("POST /android/product/return/p9").size());
    }

    @Test
    public void orderReturnListOpensTheProductToReturn() {
        OrderActivity order = openFromHome("orders/main", "order/501/return", OrderActivity.class);
        // The return route titles the order screen for returning products.
        assertEquals("Return products", text(order, R.id.a_o_toolbar_title));
        View list = fragment(order, ReturnOrderProductListFragment.class).getView();
        assertTrue(texts(list).contains("Steel pipe|"));
        list(list, R.id.f_ropl_products_rv).getChildAt(0).performClick();
        ReturnProductActivity product = App.follow(ReturnProductActivity.class);
        assertEquals("p9", product.getIntent().getStringExtra("productId"));
        // A null from settle means the single tap started no second product screen.
        assertNull("one tap opens the product once", App.settle());
    }

    @Test
    public void leavingTheOrdersReturnListBeforeItLoadsIsQuiet() {
        App.backend("orders/main");
        App.signIn("JWT orders-user");
        App.launch();
        DeepLinkRouter.openLink("order/501/return", App.follow(ExploreActivity.class));
        // The route's intent is built into an activity controller so the test can drive its
        // lifecycle to destroy.
        ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, App.settle()).setup();
        assertTrue(fragment(order.get(), ReturnOrderProductListFragment.class).isAdded());
        order.get().onBackPressed();
        // Back, then pause, stop and destroy, all run before the delayed load is due.
        order.pause().stop().destroy();
        // the list starts loading 300 ms after it opens, once it has gone
        run(500);
        // Running 500 ms, past the 300 ms delay, sends no request for the list that has gone.
        assertTrue(App.requests("GET /android/order/501/return-eligibility").isEmpty());
    }

    @Test
    public void afterAReturnTheOrderScreenDropsItsReturnList() {
        OrderActivity order = openFromHome("orders/main", "order/501/return", OrderActivity.class);
        list(fragment(order, ReturnOrderProductListFragment.class).getView(), R.id.f_ropl_products_rv).getChildAt(0).performClick();
        ReturnProductActivity product = App.follow(ReturnProductActivity.class);
        App.settle();
        View form = requestForm(product, R.id.f_rp_return_btn);
        click(form, R.id.v_cqr_increment);
        reasons(form).getChildAt(0).performClick();
        click(form, R.id.f_rr_return_btn);
        // After the return the app moves to the returns hub, as in the direct return test.
        assertEquals(ReturnsActivity.class.getName(), App.settle().getComponent().getClassName());
        // The order screen's back stack is empty and its title is back to the order list, so the
        // return list was dropped.
        assertEquals(0, order.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("My orders", text(order, R.id.a_o_toolbar_title));
    }
}
