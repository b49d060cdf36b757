/*
 * Robolectric tests of the cart screen against the routes "shop", "shop/sold-out-box" and
 * "shop/empty-cart". Each test opens CartActivity and reads rows of its RecyclerView by position.
 * It checks both what is drawn and the requests App.requests records, such as the body of POST
 * /android/v3/remove-cart. The agent tests open the same screen from a React Native navigation
 * carrying agent, userId and username. They check that the buyer's id travels as a query parameter
 * into the cart and address requests.
 */
package tortalor.it.tortalor.cart;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.order.activities.OrderConfirmationActivity;
import tortalor.it.tortalor.showcase.InterestListActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.testing.ReactNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.product.Screens.idle;
import static tortalor.it.tortalor.product.Screens.layOut;
import static tortalor.it.tortalor.product.Screens.openRoute;
import static tortalor.it.tortalor.product.Screens.shown;
import static tortalor.it.tortalor.product.Screens.text;
import static tortalor.it.tortalor.product.Screens.waitUntil;

/** The cart grouped by seller; a sales agent's cart for a buyer. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Waits until the adapter is set and the list is shown, then lays it out so its rows exist as
     * children for getChildAt.
     */
    private static RecyclerView cartList(CartActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_cart_rv);
        waitUntil(() -> list.getAdapter() != null && list.isShown());
        layOut(list);
        return list;
    }

    /**
     * The sold-out dialog is added with its class's simple name as fragment tag; null when it
     * isn't there.
     */
    private static Fragment soldOutDialog(CartActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(ItemsSoldOutDialog.class.getSimpleName());
    }

    @Test
    public void cartGroupsLinesBySellerAndOffersToDropSoldOutOnes() {
        CartActivity activity = openRoute("shop", "cart", CartActivity.class);
        RecyclerView list = cartList(activity);
        // Opening the screen fetches the cart exactly once.
        assertEquals(1, App.requests("GET /android/v3/cart").size());
        // interest-list teaser and spacer, then header, lines, summary, spacer for each seller
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("1", text(list.getChildAt(0), R.id.v_csi_interest_count));
        list.getChildAt(0).findViewById(R.id.v_csi_interest_list_container).performClick();
        assertEquals(InterestListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // From the 12 items: 2 is the first seller's header, 3 to 5 its lines, 6 its footer and 7
        // a spacer; 8 to 11 are the second seller's header, one line, footer and spacer.
        assertEquals("Mehta Wholesale", text(list.getChildAt(2), R.id.i_csh_title));
        assertEquals("Steel Tumbler 300 ml", text(list.getChildAt(3), R.id.i_cart_prd_name));
        // The first line carries a price-change note; the second has none.
        assertTrue(text(list.getChildAt(3), R.id.i_cart_prd_price_change_text).startsWith("Price increased by"));
        assertFalse(list.getChildAt(4).findViewById(R.id.i_cart_prd_price_change).isShown());
        assertEquals("Noor Textiles", text(list.getChildAt(8), R.id.i_csh_title));
        // the footer of a seller that charges delivery shows the seller's minimum order
        assertEquals("₹500", text(list.getChildAt(6), R.id.i_csf_min_order_val));

        // The sold-out dialog opens by itself on load; confirming removes only the sold-out line
        // c3, and the reloaded list is awaited at 6 items.
        Fragment dialog = soldOutDialog(activity);
        assertTrue(((DialogFragment) dialog).getDialog().isShowing());
        assertEquals("1 item sold out", text(dialog.getView(), R.id.diso_items_sold_out));
        dialog.getView().findViewById(R.id.diso_remove_from_cart).performClick();
        waitUntil(() -> App.requests("POST /android/v3/remove-cart").size() == 1);
        assertEquals("{\"ids\":[\"c3\"]}", App.requests("POST /android/v3/remove-cart").get(0).get("body"));
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void soldOutBulkVariantWithADecimalPriceShowsItsTotal() {
        CartActivity activity = openRoute("shop/sold-out-box", "cart", CartActivity.class);
        cartList(activity);
        Fragment dialog = soldOutDialog(activity);
        assertEquals("1 item sold out", text(dialog.getView(), R.id.diso_items_sold_out));
        RecyclerView rows = (RecyclerView) dialog.getView().findViewById(R.id.diso_rv);
        layOut(rows);
        // A bulk variant's total keeps its decimal part, shown as 125.0.
        assertEquals("Total Amount : 125.0", text(rows.getChildAt(0), R.id.diso_sr_total));
    }

    @Test
    public void removeAsksFirstThenSendsTheLine() {
        CartActivity activity = openRoute("shop", "cart", CartActivity.class);
        RecyclerView list = cartList(activity);
        list.getChildAt(4).findViewById(R.id.i_cart_prd_btn_remove).performClick();
        // Remove first shows a confirmation dialog; no request goes out until its positive button
        // is pressed, and then only line c2 is sent.
        idle(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(App.requests("POST /android/v3/remove-cart").isEmpty());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> App.requests("POST /android/v3/remove-cart").size() == 1);
        assertEquals("{\"ids\":[\"c2\"]}", App.requests("POST /android/v3/remove-cart").get(0).get("body"));
    }

    @Test
    public void editChangesTheQuantityThroughTheSheet() {
        CartActivity activity = openRoute("shop", "cart", CartActivity.class);
        RecyclerView list = cartList(activity);
        list.getChildAt(3).findViewById(R.id.i_cart_prd_btn_edit).performClick();
        // The plus on the quantity sheet and its add-to-cart button post the line with quantity
        // 20; once the list reloads to 8 items the sheet is no longer shown.
        activity.findViewById(R.id.v_pbs_plus).performClick();
        activity.findViewById(R.id.v_pbs_add_to_cart).performClick();
        waitUntil(() -> App.requests("POST /android/v3/cart").size() == 1);
        assertTrue(App.requests("POST /android/v3/cart").get(0).get("body").contains("\"quantity\":20"));
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.v_pbs_plus));
    }

    @Test
    public void checkoutOpensOnlyForASellerThatAllowsIt() {
        CartActivity activity = openRoute("shop", "cart", CartActivity.class);
        RecyclerView list = cartList(activity);
        // Position 10 is the second seller's footer, below its minimum, so a toast asks for ₹300
        // more and nothing starts; position 6 belongs to seller s1, whose checkout opens with that
        // id.
        list.getChildAt(10).findViewById(R.id.i_csf_submit_btn).performClick();
        assertEquals("Add items worth ₹300 more to reach the minimum order", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(6).findViewById(R.id.i_csf_submit_btn).performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("s1", checkout.getStringExtra("sellerId"));
    }

    @Test
    public void emptyCartLeadsBackToShopping() {
        CartActivity activity = openRoute("shop/empty-cart", "cart", CartActivity.class);
        // With the empty-cart route the empty view shows, and its button leads to ExploreActivity.
        waitUntil(() -> shown(activity.getWindow().getDecorView(), R.id.f_cart_empty));
        activity.findViewById(R.id.f_cart_start_shopping).performClick();
        assertEquals(ExploreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An agent's React Native screen opens the buyer's cart through ActivityStarter. */
    private static CartActivity agentCart(String userId) {
        // Opens the cart through ReactNative.navigate with agent set to true plus the buyer's
        // userId and username, against the shop route.
        ReactNative.deliveryScreen("shop");
        return (CartActivity) App.open(ReactNative.navigate("android-url", "cart", "agent", "true", "userId", userId, "username", "Ravi Stores"));
    }

    @Test
    public void agentSeesTheBuyersCartAndChecksOutForThem() {
        CartActivity activity = agentCart("b77");
        assertTrue(activity.findViewById(R.id.a_cart_logged_in_header).isShown());
        assertEquals("Logged in as Ravi Stores", text(activity.getWindow().getDecorView(), R.id.p_lih_name));
        RecyclerView list = cartList(activity);
        // The cart request names the buyer; in this list position 0 is the seller's header and
        // position 2 its footer.
        assertEquals("userId=b77", App.requests("GET /android/v3/cart").get(0).get("query"));
        assertEquals("Verma Agencies", text(list.getChildAt(0), R.id.i_csh_title));

        list.getChildAt(2).findViewById(R.id.i_csf_submit_btn).performClick();
        OrderConfirmationActivity checkout = (OrderConfirmationActivity) App.open(shadowOf(activity).getNextStartedActivity());
        assertTrue(checkout.findViewById(R.id.a_oc_logged_in_header).isShown());
        // The checkout screen keeps the agent header and asks for the buyer's addresses, again by
        // userId.
        waitUntil(() -> App.requests("GET /android/address").size() == 1);
        assertEquals("userId=b77", App.requests("GET /android/address").get(0).get("query"));
    }

    @Test
    public void emptyBuyerIdHidesTheLoggedInHeader() {
        // An agent cart opened with an empty userId shows no logged-in header.
        CartActivity activity = agentCart("");
        assertFalse(activity.findViewById(R.id.a_cart_logged_in_header).isShown());
    }
}
