/*
 * Checks the product, showcase, cart and bulk-order screens against the shop backend folder: each
 * test opens a screen by route through Screens.openRoute, waits for its content, taps views and
 * checks texts, started intents, toasts, popups and the requests the backend recorded.
 * productPage, sellerCard, root and variants are shortcuts the tests share for opening product p1,
 * reaching seller cards, searching the whole window and laying out the bulk-order list. The tests
 * write cart and wishlist counts to the Firebase user data themselves, and the count badges must
 * follow them.
 */
package tortalor.it.tortalor.product;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import tortalor.it.tortalor.R;
import tortalor.it.tortalor.cart.CartActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.order.activities.BulkOrderActivity;
import tortalor.it.tortalor.showcase.InterestListActivity;
import tortalor.it.tortalor.testing.App;

import static tortalor.it.tortalor.product.Screens.idle;
import static tortalor.it.tortalor.product.Screens.layOut;
import static tortalor.it.tortalor.product.Screens.openRoute;
import static tortalor.it.tortalor.product.Screens.shown;
import static tortalor.it.tortalor.product.Screens.text;
import static tortalor.it.tortalor.product.Screens.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product page, add to cart through the quantity sheet, showcase product and interest list, bulk order. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * The add button showing is the sign that the product answer has been bound.
     */
    private static ProductActivity productPage() {
        ProductActivity activity = openRoute("shop", "product/p1", ProductActivity.class);
        waitUntil(() -> shown(activity.getWindow().getDecorView(), R.id.f_prd_add_btn));
        return activity;
    }

    /**
     * In the top wrapper the selected seller's card is the last child and index is ignored, so
     * sellerCard(a, top, 0) returns the last child. In the variable price wrapper it returns the
     * child at index.
     */
    private static View sellerCard(Activity activity, int wrapperId, int index) {
        ViewGroup wrapper = (ViewGroup) activity.findViewById(wrapperId);
        return wrapperId == R.id.f_prd_top_section_wrapper ? wrapper.getChildAt(wrapper.getChildCount() - 1) : wrapper.getChildAt(index);
    }

    /**
     * The decor view holds every view of the window, so lookups reach the bottom sheet's views as
     * well as the page's.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void productPageListsSellersWithTieredPrices() {
        ProductActivity activity = productPage();
        assertEquals(1, App.requests("GET /android/product/p1").size());
        assertEquals("Steel Tumbler 300 ml", text(root(activity), R.id.f_prd_title));
        View first = sellerCard(activity, R.id.f_prd_top_section_wrapper, 0);
        assertEquals("Mehta Wholesale", text(first, R.id.v_pvpmc_seller));
        // The first seller has three price tiers; the third reads "100+ pcs.".
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.v_pvpmc_price_wrapper)).getChildCount());
        assertEquals("100+ pcs.", text(((ViewGroup) first.findViewById(R.id.v_pvpmc_price_wrapper)).getChildAt(2), R.id.v_pvpi_quantity));
        assertTrue(((RadioButton) first.findViewById(R.id.v_pvpmc_radio_btn)).isChecked());
        // Two further sellers are listed below the selected one.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.f_prd_variable_price_wrapper)).getChildCount());
        // A second, auxiliary request follows the product request and feeds the similar-products
        // list.
        waitUntil(() -> App.requests("GET /android/product/aux/p1").size() == 1);
        waitUntil(() -> shown(root(activity), R.id.f_prd_similar_rv));
    }

    @Test
    public void sellerLinkChatAndImagesOpenTheirScreens() {
        ProductActivity activity = productPage();
        View first = sellerCard(activity, R.id.f_prd_top_section_wrapper, 0);
        first.findViewById(R.id.v_pvpmc_seller).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Tapping the seller name starts a screen with the seller store-front path as its url
        // extra.
        assertEquals("seller-store-front/s1", store.getStringExtra("url"));

        first.findViewById(R.id.v_pvpmc_chat_with_seller).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat key names seller s1 and user u1001.
        assertEquals("1on1s1u1001", chat.getStringExtra("chatKey"));

        // The third seller is the signed-in user: there is no chat with yourself.
        sellerCard(activity, R.id.f_prd_variable_price_wrapper, 1).findViewById(R.id.v_pvpmc_chat_with_seller).performClick();
        // A null next intent means the tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.f_prd_img_pager);
        // The pager's pages exist as children only after layout, so it is laid out before child 0
        // is tapped.
        layOut(pager);
        pager.getChildAt(0).findViewById(R.id.slide_image).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductImagesActivity.class.getName(), images.getComponent().getClassName());
        // The gallery gets the product as a string extra that holds its title. Opened, it shows
        // two indicator dots.
        assertTrue(images.getStringExtra("product").contains("Steel Tumbler 300 ml"));
        Activity gallery = App.open(images);
        assertEquals(2, ((ViewGroup) gallery.findViewById(R.id.api_layout_dots)).getChildCount());
    }

    @Test
    public void shareOpensOverThePageAndHandsTheProductOn() {
        ProductActivity activity = productPage();
        activity.findViewById(R.id.f_prd_share_product).performClick();
        // Lets the share screen open before its toolbar title is checked; the cart container is
        // hidden while sharing.
        idle(500);
        assertEquals(activity.getString(R.string.share_item_title), text(root(activity), R.id.a_prd_toolbar_title));
        assertFalse(activity.findViewById(R.id.a_prd_cart_container).isShown());
        assertEquals("Steel Tumbler 300 ml", text(root(activity), R.id.fs_product_name));
        // The screen asks for storage on opening; sharing waits until it is granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fs_others).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the product name followed by its MRP.
        assertEquals("Steel Tumbler 300 ml, MRP 20.0", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unavailableSellerCannotBeChosen() {
        ProductActivity activity = productPage();
        // The first card in the variable wrapper is an out-of-stock seller: the tap only toasts,
        // and the top card stays chosen.
        sellerCard(activity, R.id.f_prd_variable_price_wrapper, 0).performClick();
        assertEquals(activity.getString(R.string.item_out_of_stock_at_seller), ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) sellerCard(activity, R.id.f_prd_top_section_wrapper, 0).findViewById(R.id.v_pvpmc_radio_btn)).isChecked());
    }

    @Test
    public void missingProductShowsTheErrorView() {
        ProductActivity activity = openRoute("shop", "product/p404", ProductActivity.class);
        waitUntil(() -> shown(root(activity), R.id.f_prd_error));
        // With p404 the error view replaces the content.
        assertFalse(shown(root(activity), R.id.f_prd_content));
    }

    @Test
    public void quantitySheetAddsToCartAndTheBadgeFollows() {
        ProductActivity activity = productPage();
        activity.findViewById(R.id.f_prd_add_btn).performClick();
        // The sheet opens at 10, the seller's minimum, and each plus adds 10: five taps give 60.
        assertEquals("10", text(root(activity), R.id.v_pbs_prod_qty));
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.v_pbs_plus).performClick();
        assertEquals("60", text(root(activity), R.id.v_pbs_prod_qty));
        activity.findViewById(R.id.v_pbs_add_to_cart).performClick();
        waitUntil(() -> App.requests("POST /android/v3/cart").size() == 1);
        String body = App.requests("POST /android/v3/cart").get(0).get("body");
        // The cart body carries product, seller, the quantity of 60 and a unit price of 10.0 for
        // that quantity.
        assertTrue(body, body.contains("\"Product\":\"p1\"") && body.contains("\"Seller\":\"s1\"")
                && body.contains("\"quantity\":60") && body.contains("\"price\":10.0"));

        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        // The tooltip counts 2 items, and the sheet's plus button is no longer shown.
        assertEquals("2", text(tooltip.getContentView(), R.id.vcd_total_items));
        assertFalse(shown(root(activity), R.id.v_pbs_plus));

        // The backend counts the cart in the user's data; the badge follows it.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/u1001/cartCount").setValue(2);
        waitUntil(() -> shown(root(activity), R.id.a_prd_cart_count));
        assertEquals("2", text(root(activity), R.id.a_prd_cart_count));
        // After 3.5 seconds the tooltip has closed.
        idle(3500);
        assertFalse(tooltip.isShowing());
    }

    @Test
    public void quantityStaysBetweenTheSellerMinimumAndMaximum() {
        ProductActivity activity = productPage();
        activity.findViewById(R.id.f_prd_add_btn).performClick();
        // Minus at the minimum leaves 10 and greys the button out.
        activity.findViewById(R.id.v_pbs_minus).performClick();
        assertEquals("10", text(root(activity), R.id.v_pbs_prod_qty));
        assertEquals(activity.getResources().getColor(R.color.black_o_30),
                ((TextView) activity.findViewById(R.id.v_pbs_minus)).getCurrentTextColor());
        // Twenty-five taps would reach 260, but the quantity stops at 200, the seller's maximum.
        for (int i = 0; i < 25; i++) activity.findViewById(R.id.v_pbs_plus).performClick();
        assertEquals("200", text(root(activity), R.id.v_pbs_prod_qty));
    }

    @Test
    public void quantityPastTheLastTierIsChargedTheLastTierPrice() {
        ProductActivity activity = openRoute("shop", "product/p5", ProductActivity.class);
        waitUntil(() -> shown(root(activity), R.id.f_prd_add_btn));
        activity.findViewById(R.id.f_prd_add_btn).performClick();
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.v_pbs_plus).performClick();
        // 60 is beyond the last tier's start of 50, so every piece costs that tier's 110, giving
        // 6600.
        assertEquals("60", text(root(activity), R.id.v_pbs_prod_qty));
        // range [10, 50], price [120, 110]: 60 pieces at 110 each
        assertEquals("6600", text(root(activity), R.id.v_pbs_amount));
    }

    @Test
    public void offlineAddToCartSendsNothing() {
        ProductActivity activity = productPage();
        activity.findViewById(R.id.f_prd_add_btn).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.v_pbs_add_to_cart).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet."));
        // Waiting gives any late request time to be recorded before the empty check.
        idle(500);
        assertTrue(App.requests("POST /android/v3/cart").isEmpty());
    }

    @Test
    public void showcaseProductGoesOnTheInterestList() {
        // The showcase=true query routes to ProductShowcaseActivity instead of ProductActivity.
        ProductShowcaseActivity activity = openRoute("shop", "product/p2?showcase=true", ProductShowcaseActivity.class);
        waitUntil(() -> shown(root(activity), R.id.f_showcase_prd_cart_btn));
        assertEquals(1, App.requests("GET /android/product/p2").size());
        assertEquals("Brass Diya Set", text(root(activity), R.id.f_showcase_prd_title));
        activity.findViewById(R.id.f_showcase_prd_cart_btn).performClick();
        // The same quantity sheet is labelled for the interest list here.
        assertEquals(activity.getString(R.string.add_to_interest_list), text(root(activity), R.id.v_glb_text));
        activity.findViewById(R.id.v_pbs_plus).performClick();
        activity.findViewById(R.id.v_pbs_add_to_cart).performClick();
        waitUntil(() -> App.requests("POST /android/wishlist").size() == 1);
        String body = App.requests("POST /android/wishlist").get(0).get("body");
        // One plus step is sent as a quantity of 12 to the wishlist endpoint, with seller s3.
        assertTrue(body, body.contains("\"Product\":\"p2\"") && body.contains("\"Seller\":\"s3\"") && body.contains("\"quantity\":12"));

        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Brass Diya Set", text(tooltip, R.id.v_sh_tt_prd_title));
        // The pattern accepts one or more spaces after the count.
        assertTrue(text(tooltip, R.id.v_sh_tt_btn).matches("4 +items added to your interest list"));
        tooltip.findViewById(R.id.v_sh_tt_btn).performClick();
        assertEquals(InterestListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/userData/u1001/wishlistCount").setValue(4);
        waitUntil(() -> shown(root(activity), R.id.a_showcase_prd_wishlist_count));
        assertEquals("4", text(root(activity), R.id.a_showcase_prd_wishlist_count));
    }

    @Test
    public void bulkOrderKeepsARunningTotalAgainstTheMinimum() {
        BulkOrderActivity activity = openRoute("shop", "bulk-order/m1", BulkOrderActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_bo_recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, App.requests("GET /android/multi-products/m1").size());
        layOut(list);
        // One header row plus two variant rows; the header states the minimum of 50.
        assertEquals(3, list.getChildCount());
        assertEquals("Min Order : 50 Units", text(list.getChildAt(0), R.id.v_mph_total_min_order_value));
        View red = list.getChildAt(1);
        assertEquals("Gift Box Red", text(red, R.id.v_mpic_title));

        // The first tap jumps to the variant's minimum, then each tap moves one step.
        red.findViewById(R.id.v_mpic_add_btn).performClick();
        assertEquals("10", text(red, R.id.v_mpic_selected_quantity));
        red.findViewById(R.id.v_mpic_quantity_increment).performClick();
        layOut(list);
        // 10 from the first tap plus a step of 5 gives 15, and 15 of the 50 minimum shows as 30%.
        // The list is laid out again first so the header rebinds.
        assertEquals("15", text(list.getChildAt(0), R.id.v_mph_total_selected_quantity));
        assertEquals("30%", text(list.getChildAt(0), R.id.v_mph_progress));
    }

    @Test
    public void minusAtTheMinimumDropsTheVariantToZero() {
        BulkOrderActivity activity = openRoute("shop", "bulk-order/m1", BulkOrderActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_bo_recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        layOut(list);
        View gold = list.getChildAt(2);
        gold.findViewById(R.id.v_mpic_add_btn).performClick();
        // Gold's first tap jumps to its minimum of 20.
        assertEquals("20", text(gold, R.id.v_mpic_selected_quantity));
        // Minus at that minimum drops the variant to 0 and brings back its add button, so the
        // total returns to 0.
        gold.findViewById(R.id.v_mpic_quantity_decrement).performClick();
        assertTrue(gold.findViewById(R.id.v_mpic_add_btn).getVisibility() == View.VISIBLE);
        layOut(list);
        assertEquals("0", text(list.getChildAt(0), R.id.v_mph_total_selected_quantity));
    }

    /**
     * Waits for the adapter, then lays the list out so its rows exist as children.
     */
    private static RecyclerView variants(Activity bulk) {
        RecyclerView list = (RecyclerView) bulk.findViewById(R.id.f_bo_recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        layOut(list);
        return list;
    }

    @Test
    public void bulkOrderWithoutAMinimumShowsItAsMet() {
        BulkOrderActivity activity = openRoute("shop", "bulk-order/m2", BulkOrderActivity.class);
        RecyclerView list = variants(activity);
        assertEquals("Hamper Small", text(list.getChildAt(1), R.id.v_mpic_title));
        // With no minimum, the header reads 100% from the start.
        assertEquals("100%", text(list.getChildAt(0), R.id.v_mph_progress));
    }

    @Test
    public void cartLineOpensItsBulkOrderAndAddToCartUpdatesTheLine() {
        CartActivity cart = openRoute("shop", "cart", CartActivity.class);
        RecyclerView lines = (RecyclerView) cart.findViewById(R.id.f_cart_rv);
        waitUntil(() -> lines.getAdapter() != null && lines.isShown());
        layOut(lines);
        // The sixth row is the bulk order m1, still 20 short of its minimum.
        View line = lines.getChildAt(5);
        assertEquals("Order Incomplete", text(line, R.id.i_cart_prd_multi_status_text));
        assertEquals("Add 20 more items to complete the order.", text(line, R.id.i_cart_prd_multi_desc));
        line.performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals("m1", intent.getStringExtra("multiProductId"));
        Activity bulk = App.open(intent);
        RecyclerView list = variants(bulk);
        // The first variant reports a price drop, the second no price change.
        assertTrue(text(list.getChildAt(1), R.id.v_mpic_price_change_text).startsWith("Price decreased by"));
        assertFalse(list.getChildAt(2).findViewById(R.id.v_mpic_price_changed).isShown());

        list.getChildAt(1).findViewById(R.id.v_mpic_add_btn).performClick();
        list.getChildAt(1).findViewById(R.id.v_mpic_quantity_increment).performClick();
        // The first variant gets 10 + 5 = 15, the second its minimum of 20, as the body then shows
        // for v1 and v2.
        list.getChildAt(2).findViewById(R.id.v_mpic_add_btn).performClick();
        // From here the backend answers with the cart as this order leaves it.
        App.backend("shop/bulk-added");
        bulk.findViewById(R.id.f_bo_submit_btn).performClick();
        // After the submit the cart reloads to four lines, and the bulk screen finishes.
        waitUntil(() -> lines.getAdapter().getItemCount() == 4);
        String body = App.requests("POST /android/v3/cart").get(0).get("body");
        assertTrue(body, body.contains("\"multiProductId\":\"v1\"") && body.contains("\"quantity\":15")
                && body.contains("\"multiProductId\":\"v2\"") && body.contains("\"quantity\":20") && body.contains("\"Product\":\"m1\""));
        assertTrue(bulk.isFinishing());
        layOut(lines);
        // The order now holds 15 + 20 = 35, so 50 − 35 = 15 items are missing.
        assertEquals("Add 15 more items to complete the order.", text(lines.getChildAt(1), R.id.i_cart_prd_multi_desc));

        // Reopened, the screen starts from the saved quantities (chosen variants first); offline it sends nothing.
        App.backend("shop");
        lines.getChildAt(1).performClick();
        bulk = App.open(shadowOf(cart).getNextStartedActivity());
        list = variants(bulk);
        // The header total 35 is the two saved quantities, 20 and 15.
        assertEquals("35", text(list.getChildAt(0), R.id.v_mph_total_selected_quantity));
        assertEquals("20", text(list.getChildAt(1), R.id.v_mpic_selected_quantity));
        assertEquals("15", text(list.getChildAt(2), R.id.v_mpic_selected_quantity));
        shadowOf((ConnectivityManager) bulk.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bulk.findViewById(R.id.f_bo_submit_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet."));
        idle(500);
        // Offline, the submit only toasts and sends no cart request.
        assertTrue(App.requests("POST /android/v3/cart").isEmpty());
    }
}
