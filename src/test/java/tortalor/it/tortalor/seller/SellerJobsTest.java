/*
 * Robolectric tests that drive the seller screens end to end: the seller dashboard, the catalogue,
 * fulfilment requests, managed orders and their payment confirmation, the shipment dashboard, and
 * creating or reviewing shipments. Each test signs in as a seller and opens a screen by deep link
 * through the shared helpers. It then clicks real views and waits on the main looper until the
 * backend's answers have been handled. Most tests check the JSON body of the last recorded request
 * and the views or toasts that follow. The helpers hold no state of their own, but the backend
 * setup chosen by `App.backend` applies to all later requests, and some tests switch it partway
 * through.
 */
package tortalor.it.tortalor.seller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.explore.GenericExploreActivity;
import tortalor.it.tortalor.order.dialogs.CancellationReasonDialog;
import tortalor.it.tortalor.order.fragments.ConfirmTransactionFragment;
import tortalor.it.tortalor.order.fragments.DateFilterFragment;
import tortalor.it.tortalor.order.fragments.OrderListFragment;
import tortalor.it.tortalor.productupload.ProductUploadCategoryActivity;
import tortalor.it.tortalor.productupload.SellersActivity;
import tortalor.it.tortalor.seller.catalogue.activities.CatalogueActivity;
import tortalor.it.tortalor.seller.catalogue.activities.FulfilmentActivity;
import tortalor.it.tortalor.seller.catalogue.activities.ManageOrdersActivity;
import tortalor.it.tortalor.seller.catalogue.adapters.CatalogueAdapter;
import tortalor.it.tortalor.seller.catalogue.adapters.OrdersAdapter;
import tortalor.it.tortalor.seller.catalogue.fragments.FulfilmentFragment;
import tortalor.it.tortalor.seller.catalogue.fragments.ManageOrderFragment;
import tortalor.it.tortalor.seller.catalogue.fragments.OutOfStockDialog;
import tortalor.it.tortalor.seller.catalogue.fragments.UpdateCatalogueProductFragment;
import tortalor.it.tortalor.seller.shipments.ShipmentDashboardActivity;
import tortalor.it.tortalor.seller.shipments.activities.ShipmentActivity;
import tortalor.it.tortalor.seller.shipments.fragments.CreateShipmentFragment;
import tortalor.it.tortalor.seller.shipments.fragments.DeliverManuallyDialog;
import tortalor.it.tortalor.seller.shipments.fragments.ReviewShipmentFragment;
import tortalor.it.tortalor.seller.shipments.fragments.SelectCourierFragment;
import tortalor.it.tortalor.seller.shipments.fragments.ShipmentProductsFragment;
import tortalor.it.tortalor.seller.shipments.fragments.VolumetricWeightDialog;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seller dashboard, catalogue, fulfilment, managed orders, payment confirmation, shipments. */
@RunWith(RobolectricTestRunner.class)
public class SellerJobsTest {

    /** Runs the main looper in short steps until the condition holds (backend answers arrive on other threads). */
    static void waitFor(BooleanSupplier condition) {
        // At most 150 rounds, each moving the looper's clock 100 ms ahead and then sleeping 20 ms
        // of real time. That gives up to 15 s of scheduled work and about 3 s of wall time for
        // answers arriving on other threads before giving up.
        for (int i = 0; i < 150; i++) {
            // Idling the looper runs posted and delayed callbacks, so UI updates scheduled by a
            // response handler take effect before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after an idle step, so even a condition that already
            // holds costs one 100 ms step.
            if (condition.getAsBoolean()) return;
            try {
                // The short real sleep gives background threads time to deliver their responses to
                // the main looper before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again instead of dropping it, and keeps looping until
                // the condition holds or the rounds run out.
                Thread.currentThread().interrupt();
            }
        }
        // Reaching here means the condition never held in any of the 150 rounds.
        throw new AssertionError("the app never got there");
    }

    /**
     * A request counts as soon as one with this method and path has been recorded. Later calls for
     * the same path return at once if an earlier request is still recorded, which is why some
     * tests wait on an exact count instead.
     */
    static void waitForRequest(String methodAndPath) {
        waitFor(() -> !App.requests(methodAndPath).isEmpty());
    }

    /**
     * Measures and lays out the list at 1080 px wide and 200000 px tall, so the list attaches a
     * child view for every item. After this, getChildAt(i) is the row at adapter position i, which
     * the tests rely on when clicking or reading rows by index.
     */
    static RecyclerView layOutAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        // Layout must follow measure with the same size; a list that has never been laid out has
        // no children to find.
        list.layout(0, 0, 1080, 200000);
        return list;
    }

    /**
     * Looks through the whole decor view, so toolbar titles and other views outside the content
     * layout are found too.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView, so the id must belong to a TextView or a subclass such as a button or an
     * edit field, or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the last recorded request for the path, so after a retry or a second send the latest
     * body is the one checked. Callers wait for the request first, since an empty list has no last
     * element.
     */
    static String body(String methodAndPath) {
        List<Map<String, String>> requests = App.requests(methodAndPath);
        return requests.get(requests.size() - 1).get("body");
    }

    /** The last request's JSON body equals the expected JSON, keys in any order. */
    static void assertSent(String expectedJson, String methodAndPath) {
        // Gson's JsonParser reads the expected text leniently, which allows the single-quoted keys
        // used in the tests. Comparing the parsed trees, not the strings, makes object key order
        // and spacing irrelevant, while array order still matters.
        assertEquals(new JsonParser().parse(expectedJson), new JsonParser().parse(body(methodAndPath)));
    }

    /**
     * Looks only at fragments in the activity's own support fragment manager and returns the first
     * one of the type, or null when none is attached. Tests use that null to check that a screen
     * or dialog has gone.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** Signed in as a seller, from Splash to the home screen. */
    static ExploreActivity home() {
        // The backend setup and the sign-in token have to be set before launch, since the splash
        // screen decides where to go from the signed-in state.
        App.backend("seller");
        App.signIn("JWT seller-user");
        App.launch();
        return App.follow(ExploreActivity.class);
    }

    /** Opens a route from the home screen, as a link on the seller dashboard does. */
    static <T extends Activity> T route(String link, Class<T> screen) {
        // Every route starts from a freshly launched home screen, so each test opening a route
        // also goes through the seller sign-in in home().
        ExploreActivity home = home();
        DeepLinkRouter.openLink(link, home);
        return App.follow(screen);
    }

    // Seller dashboard -----------------------------------------------------------------------

    @Test
    public void sellerDashboardFromHomeLeadsToTheUploadChooser() {
        // The seller dashboard is reached from the home screen's bottom navigation. Its rows come
        // from the dashboard layout request, so the test waits for both the request and the
        // adapter before laying the rows out.
        ExploreActivity home = home();
        home.findViewById(R.id.ae_bottom_nav_btn_seller_dashboard).performClick();
        GenericExploreActivity dashboard = App.follow(GenericExploreActivity.class);
        waitForRequest("GET /android/v1/layout/optionsv2/seller/dashboard");
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.a_ge_rv);
        waitFor(() -> rows.getAdapter() != null);
        layOutAll(rows);
        assertEquals("Sellers", text(dashboard, R.id.a_ge_toolbar_title));
        // Five rows are laid out, and the fifth, at index 4, is the one leading to product upload.
        assertEquals(5, rows.getChildCount());
        assertEquals("Upload a product", text(rows.getChildAt(4), R.id.i_grv_view_more_text));

        rows.getChildAt(4).findViewById(R.id.i_grv_view_more_container).performClick();
        SellersActivity sellers = App.follow(SellersActivity.class);
        sellers.findViewById(R.id.fab).performClick();
        // The floating button opens the upload chooser as a plain Dialog, which Robolectric
        // exposes as the latest dialog.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.product_image1).performClick();
        // App.settle() returns the next started intent, so the check is on the activity that would
        // open next, not on a running instance of it.
        Intent next = App.settle();
        assertEquals(ProductUploadCategoryActivity.class.getName(), next.getComponent().getClassName());
    }

    // Catalogue ------------------------------------------------------------------------------

    static CatalogueActivity catalogue() {
        // Shared setup for the catalogue tests. It waits until the adapter holds exactly two
        // items, then lays the list out so that rows 0 and 1 can be read and clicked.
        CatalogueActivity catalogue = route("catalogue/", CatalogueActivity.class);
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOutAll(list);
        return catalogue;
    }

    /**
     * Marks the first product as out of stock with the showcase disabled, checking the request and
     * the redrawn row.
     */
    @Test
    public void catalogueListsTheSellersProductsAndMarksOneOutOfStock() {
        CatalogueActivity catalogue = catalogue();
        // The first catalogue request asks for page 1 with 30 products per page.
        assertEquals("page=1&size=30", App.requests("GET /seller/search/").get(0).get("query"));
        assertEquals("Showing 2 items", text(catalogue, R.id.f_catalogue_num_items));
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        View first = list.getChildAt(0);
        assertEquals("Steel Pipe 1 inch", text(first, R.id.i_catp_title));
        assertEquals("In Stock", text(first, R.id.i_catp_in_stock));

        first.findViewById(R.id.i_catp_oos_btn).performClick();
        // The out-of-stock button shows a dialog fragment; idling lets the fragment transaction
        // run so that its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        OutOfStockDialog dialog = fragment(catalogue, OutOfStockDialog.class);
        assertEquals("Out of Stock", text(dialog.getView(), R.id.df_oos_title));
        ((CheckBox) dialog.getView().findViewById(R.id.df_disable_showcase_checkbox)).setChecked(true);
        dialog.getView().findViewById(R.id.df_oos_confirm_btn).performClick();

        waitForRequest("POST /seller/products/update");
        // The update is a JSON array holding one entry per product, carrying both the stock flag
        // and the showcase flag chosen in the dialog.
        assertSent("[{'_id': 'c1', 'Product': 'p1', 'unavailable': true, 'showcaseUnavailable': true}]", "POST /seller/products/update");
        // The row is laid out again on each check because the list redraws only after the update's
        // answer arrives.
        waitFor(() -> "Out of Stock".equals(text(layOutAll(list).getChildAt(0), R.id.i_catp_in_stock)));
        assertEquals("Showcase Disabled", text(list.getChildAt(0), R.id.i_catp_in_showcase));
        // Waits 300 ms more so any delayed step after the update has run before checking that the
        // catalogue has not closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(catalogue.isFinishing());
    }

    /**
     * The backend setup is switched after the catalogue has loaded, so only the stock update meets
     * the failing backend.
     */
    @Test
    public void aRefusedStockChangeLeavesTheProductInStock() {
        CatalogueActivity catalogue = catalogue();
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        App.backend("seller-page-fails");
        list.getChildAt(0).findViewById(R.id.i_catp_oos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(catalogue, OutOfStockDialog.class).getView().findViewById(R.id.df_oos_confirm_btn).performClick();

        waitForRequest("POST /seller/products/update");
        // Reads the adapter's product model, not a view, so the check holds whether or not the row
        // has been redrawn yet.
        waitFor(() -> !((CatalogueAdapter) list.getAdapter()).getProducts().get(0).isUnavailable());
        assertEquals("In Stock", text(layOutAll(list).getChildAt(0), R.id.i_catp_in_stock));
    }

    /**
     * Opens the update form on the first product, edits minimum quantity, lot size and the first
     * billed price, and checks what is saved.
     */
    @Test
    public void updatingPricesSavesTheNewTiersAndRedrawsTheRow() {
        CatalogueActivity catalogue = catalogue();
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        list.getChildAt(0).findViewById(R.id.i_catp_update_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateCatalogueProductFragment update = fragment(catalogue, UpdateCatalogueProductFragment.class);
        View form = update.getView();
        // The form starts from the product's stored values: minimum quantity 10 and an HSN code of
        // four digits.
        assertEquals("10", text(form, R.id.f_ucp_min_qty_val));
        assertEquals("7306", text(form, R.id.hsn_code));

        ((TextView) form.findViewById(R.id.f_ucp_min_qty_val)).setText("20");
        ((TextView) form.findViewById(R.id.f_ucp_lot_size_val)).setText("5");
        // The billed price tiers are a RecyclerView nested inside the price section, so it needs
        // its own layout before its rows exist.
        RecyclerView billedTiers = layOutAll((RecyclerView) form.findViewById(R.id.pricesomethingsomething).findViewById(R.id.price_list));
        assertEquals("118.0", text(billedTiers.getChildAt(0), R.id.final_price));
        ((TextView) billedTiers.getChildAt(0).findViewById(R.id.final_price)).setText("112");
        form.findViewById(R.id.f_ucp_update_btn).performClick();

        waitForRequest("POST /seller/products/update");
        // Only the first tier's price changes, from 118.0 shown to 112.0 sent, while the second
        // tier keeps 106.2. The new minimum 20 and step 5 go into both the quantity and the
        // showcase quantity.
        assertSent("[{'_id': 'c1', 'Product': 'p1', 'unavailable': false, 'showcaseUnavailable': false, 'gst': 18.0, 'hsn': '7306',"
                + " 'variablePrice': {'range': [50, 500], 'price': [112.0, 106.2]}, 'quantity': {'min': 20, 'max': 500, 'step': 5},"
                + " 'showcaseVariablePrice': {'range': [500], 'price': [95.0]}, 'showcaseQuantity': {'min': 20, 'max': 500, 'step': 5}}]",
                "POST /seller/products/update");
        // Waiting on the minimum quantity text shows the row was redrawn from the saved values;
        // pricing and lot size are then read from the same redrawn row.
        waitFor(() -> "20 items".equals(text(layOutAll(list).getChildAt(0), R.id.i_catp_min_qty_val)));
        assertEquals("Pricing: 112 onwards", text(list.getChildAt(0), R.id.i_catp_pricing));
        assertEquals("5 items", text(list.getChildAt(0), R.id.i_catp_lot_size_val));
    }

    /**
     * Checks that the catalogue, rebuilt while its update form is open, returns to the list.
     */
    @Test
    public void updateScreenRebuiltByTheSystemGoesBackToTheList() {
        DeepLinkRouter.openLink("catalogue/", home());
        // Built through ActivityController rather than followed, so the test can call recreate()
        // on the same screen afterwards.
        ActivityController<CatalogueActivity> screen = Robolectric.buildActivity(CatalogueActivity.class, App.settle()).setup();
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.f_catalogue_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOutAll(list).getChildAt(0).findViewById(R.id.i_catp_update_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // turned, while the update screen shows
        shadowOf(Looper.getMainLooper()).idle();
        // rebuilt without the list's listeners, the update screen gives way to the list
        assertNull(fragment(screen.get(), UpdateCatalogueProductFragment.class));
    }

    /**
     * Tapping the filter button on this catalogue result shows a toast instead of a filter panel.
     */
    @Test
    public void noFiltersForTheResultSaysSo() {
        CatalogueActivity catalogue = catalogue();
        catalogue.findViewById(R.id.a_catalogue_filter_btn).performClick();
        assertEquals("No filter available for this result", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Uses a catalogue route with a search term, whose backend holds three products and returns
     * two on the first page.
     */
    @Test
    public void catalogueLoadsTheNextPageWhenScrolledToTheEnd() {
        CatalogueActivity catalogue = route("catalogue/pipes", CatalogueActivity.class);
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        // two products and the loader row, while the server holds three
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A list only 400 px tall leaves the loader row off screen, so scrolling by 200 px is what
        // brings the end of the list into view and starts the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 200);
        // Exactly two requests to this path means the first page plus the one for page 2.
        waitFor(() -> App.requests("GET /seller/search/pipes").size() == 2);
        assertEquals("page=2&size=30", App.requests("GET /seller/search/pipes").get(1).get("query"));
        // getCount on the catalogue adapter counts products only, while getItemCount also counts
        // the loader row; three products with three items in all means the loader row has been
        // dropped.
        waitFor(() -> ((CatalogueAdapter) list.getAdapter()).getCount() == 3);
        // the third product is in and the loader row is gone: the total is reached
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Steel Pipe 3 inch", text(layOutAll(list).getChildAt(2), R.id.i_catp_title));
    }

    /**
     * The first page loads normally and the backend is switched before scrolling, so only the
     * request for page 2 fails.
     */
    @Test
    public void aFailedPageShowsRetryWhichEmptiesTheListAndAsksForThatPageAgain() {
        CatalogueActivity catalogue = route("catalogue/pipes", CatalogueActivity.class);
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        App.backend("seller-page-fails");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 200);
        // The third row is the loader row, and its error view becomes visible when the page fails;
        // relaying out on each check picks up the redraw.
        waitFor(() -> layOutAll(list).getChildCount() == 3 && list.getChildAt(2).findViewById(R.id.v_rvl_error).getVisibility() == View.VISIBLE);

        list.getChildAt(2).findViewById(R.id.v_rvl_error).performClick();
        // Tapping retry empties the adapter at once, before the new request is answered.
        assertEquals(0, ((CatalogueAdapter) list.getAdapter()).getCount());
        waitFor(() -> App.requests("GET /seller/search/pipes").size() == 2);
        // The retried request asks again for page 2, not page 1, even though the list was emptied.
        assertEquals("page=2&size=30", App.requests("GET /seller/search/pipes").get(1).get("query"));
    }

    /**
     * Checks HSN validation and product deletion from the update form.
     */
    @Test
    public void updateScreenChecksTheHsnCodeAndDeletesTheProduct() {
        CatalogueActivity catalogue = catalogue();
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.f_catalogue_rv);
        list.getChildAt(0).findViewById(R.id.i_catp_update_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(catalogue, UpdateCatalogueProductFragment.class).getView();
        ((TextView) form.findViewById(R.id.hsn_code)).setText("730");
        form.findViewById(R.id.f_ucp_update_btn).performClick();
        assertEquals("HSN Code should be 2,4,6 or 8 digits long", ShadowToast.getTextOfLatestToast());
        // The validation stops the update before any request is sent.
        assertTrue(App.requests("POST /seller/products/update").isEmpty());

        form.findViewById(R.id.f_ucp_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button reuses the out-of-stock dialog class, told apart here only by its
        // title.
        OutOfStockDialog dialog = fragment(catalogue, OutOfStockDialog.class);
        assertEquals("Delete Products", text(dialog.getView(), R.id.df_oos_title));
        dialog.getView().findViewById(R.id.df_oos_confirm_btn).performClick();
        waitForRequest("POST /seller/products/update");
        // A delete sends just the ids and the deleted flag, with none of the stock or price
        // fields.
        assertSent("[{'_id': 'c1', 'Product': 'p1', 'deleted': true}]", "POST /seller/products/update");
        // The update form is removed once the delete has been answered, leaving the catalogue
        // underneath.
        waitFor(() -> fragment(catalogue, UpdateCatalogueProductFragment.class) == null);
        // The count line uses the singular for one remaining product.
        assertEquals("Showing 1 item", text(catalogue, R.id.f_catalogue_num_items));
        assertEquals("PVC Elbow", text(layOutAll(list).getChildAt(0), R.id.i_catp_title));
        assertFalse(catalogue.isFinishing());
    }

    // Fulfilment requests --------------------------------------------------------------------

    static FulfilmentFragment fulfilmentTab(FulfilmentActivity activity, String type) {
        // Fulfilment tabs share one fragment class and differ only by the "type" argument, so a
        // tab is found by that argument. Returns null when no tab of that type is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FulfilmentFragment && type.equals(f.getArguments().getString("type"))) {
                return (FulfilmentFragment) f;
            }
        }
        return null;
    }

    /**
     * Accepts the first request in full from its row and checks that the tab reloads.
     */
    @Test
    public void fulfilmentRequestIsAcceptedInFull() {
        FulfilmentActivity activity = route("fulfilment", FulfilmentActivity.class);
        // Opening the fulfilment screen makes three order list requests before the "all" tab is
        // read.
        waitFor(() -> App.requests("GET /seller/v2/orders").size() == 3);
        RecyclerView rows = (RecyclerView) fulfilmentTab(activity, "all").getView().findViewById(R.id.f_ffmt_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        layOutAll(rows);
        assertEquals("Steel Pipe 1 inch", text(rows.getChildAt(0), R.id.i_ffmt_prd_title));
        // The second row shows its accepted quantity, 80, in its own label.
        assertEquals("80 Qty", text(rows.getChildAt(1), R.id.i_ffmt_prd_qty_accepted));

        rows.getChildAt(0).findViewById(R.id.i_ffmt_prd_confirm_btn).performClick();
        waitForRequest("POST /seller/orders");
        // Confirming straight from the row accepts the whole requested quantity, 20 of 20.
        assertSent("{'inventoryRequests': [{'id': 41, 'quantityRequested': 20, 'quantityAccepted': 20}]}", "POST /seller/orders");
        assertEquals("Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // the server's pages have moved on, so this tab too is loaded again from its first page
        waitFor(() -> App.requests("GET /seller/v2/orders").size() == 6);
        assertEquals("page=1&type=all&size=30", App.requests("GET /seller/v2/orders").get(5).get("query"));
    }

    /**
     * Shared setup for fulfilment tests that starts from a loaded "all" tab with two rows laid
     * out.
     */
    static RecyclerView fulfilmentRows(FulfilmentActivity activity) {
        waitFor(() -> App.requests("GET /seller/v2/orders").size() == 3);
        RecyclerView rows = (RecyclerView) fulfilmentTab(activity, "all").getView().findViewById(R.id.f_ffmt_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        return layOutAll(rows);
    }

    /**
     * The reduce button opens a sheet inside the tab's own view, which is why the quantity
     * controls are found there.
     */
    @Test
    public void reducedQuantityIsAcceptedFromTheSheet() {
        FulfilmentActivity activity = route("fulfilment", FulfilmentActivity.class);
        RecyclerView rows = fulfilmentRows(activity);
        rows.getChildAt(0).findViewById(R.id.i_ffmt_prd_reduce_qty_btn).performClick();
        View sheet = fulfilmentTab(activity, "all").getView();
        assertEquals("20", text(sheet, R.id.p_sfbs_prod_qty));
        sheet.findViewById(R.id.p_sfbs_minus).performClick();
        sheet.findViewById(R.id.p_sfbs_minus).performClick();
        // Each minus step takes one off, so two steps turn 20 into 18.
        assertEquals("18", text(sheet, R.id.p_sfbs_prod_qty));
        sheet.findViewById(R.id.p_sfbs_confirm_order_btn).performClick();
        waitForRequest("POST /seller/orders");
        // The sent body keeps the requested 20 and carries the reduced 18 as accepted.
        assertSent("{'inventoryRequests': [{'id': 41, 'quantityRequested': 20, 'quantityAccepted': 18}]}", "POST /seller/orders");
    }

    /**
     * Declining from the sheet opens the reason dialog, which refuses to send until a reason is
     * chosen.
     */
    @Test
    public void declineNeedsAReasonFromTheList() {
        FulfilmentActivity activity = route("fulfilment", FulfilmentActivity.class);
        RecyclerView rows = fulfilmentRows(activity);
        rows.getChildAt(0).findViewById(R.id.i_ffmt_prd_reduce_qty_btn).performClick();
        fulfilmentTab(activity, "all").getView().findViewById(R.id.p_sfbs_cancel_order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CancellationReasonDialog reasons = fragment(activity, CancellationReasonDialog.class);
        reasons.getView().findViewById(R.id.v_cr_prd_confirm_cancellation_btn).performClick();
        assertEquals("Please select a reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /seller/orders").isEmpty());

        // The reasons are views inside a container, and the one with id 2 is the reason whose text
        // matches prod_out_of_stock in the expected body.
        reasons.getView().findViewById(R.id.v_cr_reasons_container).findViewById(2).performClick();
        reasons.getView().findViewById(R.id.v_cr_prd_confirm_cancellation_btn).performClick();
        waitForRequest("POST /seller/orders");
        // A decline sends the reason text in place of any quantities.
        assertSent("{'inventoryRequests': [{'id': 41, 'reasonForDecline': '" + activity.getString(R.string.prod_out_of_stock) + "'}]}",
                "POST /seller/orders");
    }

    /**
     * Checks that the sheet keeps the quantity within its bounds and will not confirm zero.
     */
    @Test
    public void fulfilmentSheetKeepsTheQuantityBetweenZeroAndTheRequest() {
        FulfilmentActivity activity = route("fulfilment", FulfilmentActivity.class);
        RecyclerView rows = fulfilmentRows(activity);
        rows.getChildAt(0).findViewById(R.id.i_ffmt_prd_reduce_qty_btn).performClick();
        View sheet = fulfilmentTab(activity, "all").getView();
        sheet.findViewById(R.id.p_sfbs_plus).performClick();
        // Plus at the requested quantity leaves it at 20, since the sheet never goes above the
        // request.
        assertEquals("20", text(sheet, R.id.p_sfbs_prod_qty));
        // Twenty-five minus steps from 20 would reach -5, but the quantity stops at 0.
        for (int i = 0; i < 25; i++) sheet.findViewById(R.id.p_sfbs_minus).performClick();
        assertEquals("0", text(sheet, R.id.p_sfbs_prod_qty));
        sheet.findViewById(R.id.p_sfbs_confirm_order_btn).performClick();
        // Confirming with 0 shows a toast and sends nothing.
        assertEquals("Quantity should be more that 0", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /seller/orders").isEmpty());
    }

    /**
     * Picks a from date and a later to date in the filter panel and checks the reload request.
     */
    @Test
    public void fulfilmentDateRangeFilterSendsBothDates() {
        FulfilmentActivity activity = route("fulfilment", FulfilmentActivity.class);
        fulfilmentRows(activity);
        activity.findViewById(R.id.a_ffmt_filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DateFilterFragment filter = fragment(activity, DateFilterFragment.class);
        pickDate(filter.getView().findViewById(R.id.fos_from_button), 2025, 10, 1);
        pickDate(filter.getView().findViewById(R.id.fos_to_button), 2025, 10, 20);
        activity.findViewById(R.id.a_ffmt_apply_filter_btn).performClick();
        // Applying the filter adds a fourth list request after the three made when the screen
        // opened.
        waitFor(() -> App.requests("GET /seller/v2/orders").size() == 4);
        String query = App.requests("GET /seller/v2/orders").get(3).get("query");
        // The dates appear in the query as numbers after the type and page size, so the pattern
        // captures them and compares them as longs rather than relying on any time zone.
        Matcher dates = Pattern.compile("type=all&size=30&from=(\\d+)&to=(\\d+)").matcher(query);
        assertTrue(query, dates.find());
        assertTrue(query, Long.parseLong(dates.group(2)) > Long.parseLong(dates.group(1)));
    }

    /**
     * Combines an offline next page in the "completed" tab with a later update in the "all" tab.
     */
    @Test
    public void completedTabRetriesItsNextPageAfterOfflineAndStartsOverWhenAnotherTabUpdates() {
        FulfilmentActivity activity = route("fulfilment", FulfilmentActivity.class);
        RecyclerView rows = fulfilmentRows(activity);
        RecyclerView completed = (RecyclerView) fulfilmentTab(activity, "completed").getView().findViewById(R.id.f_ffmt_rv);
        // The network state is read and saved first so it can be put back after the offline step.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes the next page load see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        // A 50 px tall list is short enough that scrolling 40 px reaches its end and asks for the
        // next page.
        completed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        completed.layout(0, 0, 1080, 50);
        completed.scrollBy(0, 40);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(network).setActiveNetworkInfo(online);
        // The second row of the completed tab is the footer, whose no-internet view retries the
        // same page.
        layOutAll(completed).getChildAt(1).findViewById(R.id.v_rvl_no_internet).performClick();
        waitFor(() -> App.requests("GET /seller/v2/orders").size() == 4);
        // The retry is the fourth request and asks for page 2 of the completed tab.
        assertEquals("page=2&type=completed&size=30", App.requests("GET /seller/v2/orders").get(3).get("query"));
        waitFor(() -> ((OrdersAdapter) completed.getAdapter()).getItems().size() == 2);
        assertEquals("Steel Pipe 3 inch", text(layOutAll(completed).getChildAt(1), R.id.i_ffmt_prd_title));

        // accepting in "all" reloads the other tabs, the completed one from its first page
        rows.getChildAt(0).findViewById(R.id.i_ffmt_prd_confirm_btn).performClick();
        // The update makes three more list requests, seven in all, and the completed tab is left
        // with one item, as on its first page.
        waitFor(() -> App.requests("GET /seller/v2/orders").size() == 7 && ((OrdersAdapter) completed.getAdapter()).getItems().size() == 1);
        assertEquals("PVC Elbow", text(layOutAll(completed).getChildAt(0), R.id.i_ffmt_prd_title));
    }

    /**
     * Opens the date picker from a button, sets the date and presses OK. DatePickerDialog months
     * count from zero.
     */
    static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback update the filter panel before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Managed orders -------------------------------------------------------------------------

    /** Opens the managed order at the row of the "ongoing" tab. */
    static ManageOrderFragment managedOrder(ManageOrdersActivity activity, int row, String orderId) {
        // The managed orders screen makes three list requests while opening; the ongoing tab is
        // the OrderListFragment whose "status" argument is "ongoing".
        waitFor(() -> App.requests("GET /seller/managed-orders").size() == 3);
        OrderListFragment ongoing = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Without the break, the last matching fragment wins if more than one is attached.
            if (f instanceof OrderListFragment && "ongoing".equals(f.getArguments().getString("status"))) ongoing = (OrderListFragment) f;
        }
        RecyclerView orders = (RecyclerView) ongoing.getView().findViewById(R.id.f_ol_order_rv);
        // At least two orders are needed because the tests open row 0 or row 1.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() >= 2);
        layOutAll(orders).getChildAt(row).performClick();
        // Clicking a row loads that order's details by id, which is the request awaited here.
        waitForRequest("GET /seller/managed-order/" + orderId);
        ManageOrderFragment order = fragment(activity, ManageOrderFragment.class);
        // The detail fragment shows its content view only after the details have arrived.
        waitFor(() -> order.getView().findViewById(R.id.f_mo_content).getVisibility() == View.VISIBLE);
        // The product list inside the order is laid out so its rows can be read and clicked by
        // index.
        layOutAll((RecyclerView) order.getView().findViewById(R.id.f_mo_products_rv));
        return order;
    }

    /**
     * Accepts one fewer than requested of the first product in an order whose payment is
     * confirmed.
     */
    @Test
    public void sellerAcceptsAReducedQuantityOfAManagedOrder() {
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        View order = managedOrder(activity, 0, "o701").getView();
        assertEquals("Order details", text(activity, R.id.a_mo_toolbar_title));
        assertEquals("Buyer: Asha Traders", text(order, R.id.f_mo_buyer));
        RecyclerView products = (RecyclerView) order.findViewById(R.id.f_mo_products_rv);
        assertEquals("Steel Pipe 1 inch", text(products.getChildAt(0), R.id.v_mop_title));

        products.getChildAt(0).findViewById(R.id.v_mop_btn_reduce).performClick();
        order.findViewById(R.id.p_sfbs_minus).performClick();
        // One minus step from 20 leaves 19 accepted.
        order.findViewById(R.id.p_sfbs_confirm_order_btn).performClick();
        waitForRequest("POST /seller/managed-orders/confirm");
        // Managed orders send a request array with the order line id, the inventory request id and
        // both quantities.
        assertSent("{'requestArray': [{'id': 9001, 'inventoryAdditionRequestId': 41, 'quantityRequested': 20, 'quantityAccepted': 19}]}",
                "POST /seller/managed-orders/confirm");
        // A second request for the same order shows the screen refetched it after confirming.
        waitFor(() -> App.requests("GET /seller/managed-order/o701").size() == 2);
        assertEquals("Updated Successfully.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Order o702 is the one whose payment is still unconfirmed, so confirming all is refused with
     * a toast.
     */
    @Test
    public void managedOrderIsNotAcceptedBeforeItsPaymentIsConfirmed() {
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        View order = managedOrder(activity, 1, "o702").getView();
        order.findViewById(R.id.f_mo_confirm_all_btn).performClick();
        assertEquals("Payment for the order has not been confirmed yet.", ShadowToast.getTextOfLatestToast());
        // Waits 300 ms so that any delayed send would have been recorded before checking that none
        // was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(App.requests("POST /seller/managed-orders/confirm").isEmpty());
    }

    /**
     * Cancelling the second product line goes through a confirm dialog and accepts none of it.
     */
    @Test
    public void cancellingAProductLineAcceptsNoneOfIt() {
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        View order = managedOrder(activity, 0, "o701").getView();
        RecyclerView products = (RecyclerView) order.findViewById(R.id.f_mo_products_rv);
        products.getChildAt(1).findViewById(R.id.v_mop_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = fragment(activity, ConfirmDialog.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRequest("POST /seller/managed-orders/confirm");
        // A cancelled line is sent as a confirmation with an accepted quantity of 0 against the
        // 100 requested.
        assertSent("{'requestArray': [{'id': 9002, 'inventoryAdditionRequestId': 42, 'quantityRequested': 100, 'quantityAccepted': 0}]}",
                "POST /seller/managed-orders/confirm");
    }

    /**
     * Applying with only the from date chosen keeps the filter open instead of reloading.
     */
    @Test
    public void dateRangeWithOnlyOneDateKeepsTheFilterPanelAndItsApplyButton() {
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        waitFor(() -> App.requests("GET /seller/managed-orders").size() == 3);
        activity.findViewById(R.id.a_mo_toolbar_filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(fragment(activity, DateFilterFragment.class).getView().findViewById(R.id.fos_from_button), 2025, 10, 1);
        activity.findViewById(R.id.a_mo_toolbar_apply_filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select both from and to dates", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(activity, DateFilterFragment.class).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_mo_toolbar_apply_filter_btn).getVisibility());
        // While the panel is open the apply button takes the place of the filter button in the
        // toolbar, and the failed apply keeps that state.
        assertEquals(View.GONE, activity.findViewById(R.id.a_mo_toolbar_filter_btn).getVisibility());
    }

    // Buyer payment confirmation -------------------------------------------------------------

    @Test
    public void sellerConfirmsTheBuyersPayment() {
        // Opens payment confirmation from the order whose payment is unconfirmed and checks the
        // details shown before confirming.
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        View order = managedOrder(activity, 1, "o702").getView();
        order.findViewById(R.id.f_mo_confirm_neft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = fragment(activity, ConfirmTransactionFragment.class).getView();
        assertEquals("Confirm transaction", text(activity, R.id.a_mo_toolbar_title));
        // The transaction number and bank name come from the order's payment details.
        assertEquals("UTR990011", text(confirm, R.id.f_con_tr_tran_num_val));
        assertEquals("State Bank", text(confirm, R.id.p_sai_bank_name_val));

        confirm.findViewById(R.id.f_con_tr_confirm_btn).performClick();
        waitForRequest("POST /seller/order-payment/o702");
        // Confirming posts to the order's payment path with a status of confirmed.
        assertSent("{'status': 'confirmed'}", "POST /seller/order-payment/o702");
        // The order screen is fetched again once the payment is confirmed.
        waitFor(() -> App.requests("GET /seller/managed-order/o702").size() == 2);
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentNotReceivedPutsTheOrderBackToPaymentPending() {
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        managedOrder(activity, 1, "o702").getView().findViewById(R.id.f_mo_confirm_neft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(activity, ConfirmTransactionFragment.class).getView().findViewById(R.id.f_con_tr_not_received_btn).performClick();
        waitForRequest("POST /seller/order-payment/o702");
        assertSent("{'status': 'pending'}", "POST /seller/order-payment/o702");
    }

    @Test
    public void paymentConfirmationOfflineSendsNothing() {
        ManageOrdersActivity activity = route("manage-orders", ManageOrdersActivity.class);
        View order = managedOrder(activity, 1, "o702").getView();
        order.findViewById(R.id.f_mo_confirm_neft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = fragment(activity, ConfirmTransactionFragment.class).getView();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        confirm.findViewById(R.id.f_con_tr_confirm_btn).performClick();
        // The connection check runs before sending, so the toast appears and no request is
        // recorded.
        assertEquals(activity.getString(R.string.no_internet_generic_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /seller/order-payment/o702").isEmpty());
    }

    // Shipment dashboard ---------------------------------------------------------------------

    @Test
    public void shipmentDashboardLinksToTheShipmentLists() {
        // The shipment dashboard builds its rows from its layout request, like the seller
        // dashboard.
        ShipmentDashboardActivity dashboard = route("shipment-dashboard", ShipmentDashboardActivity.class);
        waitForRequest("GET /android/v1/layout/optionsv2/shipment/dashboard");
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.a_sh_da_rv);
        waitFor(() -> rows.getAdapter() != null);
        layOutAll(rows);
        assertEquals("Shipment", text(dashboard, R.id.v_toolbar_title));
        assertEquals("Ready to ship", text(rows.getChildAt(0), R.id.i_grv_view_more_text));
        rows.getChildAt(1).findViewById(R.id.i_grv_view_more_container).performClick();
        Intent next = App.settle();
        assertEquals(ShipmentActivity.class.getName(), next.getComponent().getClassName());
        // The second dashboard row opens the shipment list with shipmentType 2, the type also used
        // in the "shipments/2" route.
        assertEquals(2, next.getIntExtra("shipmentType", 0));
    }

    // Shipments list -------------------------------------------------------------------------

    static RecyclerView shipmentRows(ShipmentActivity activity, String request, int count) {
        // Waits for the list request and then for an exact number of rows, then lays them all out.
        // The count includes any header or footer rows the list shows.
        waitForRequest(request);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.f_man_sh_rv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        return layOutAll(rows);
    }

    @Test
    public void existingShipmentOpensForReviewOnly() {
        ShipmentActivity activity = route("shipments/2", ShipmentActivity.class);
        RecyclerView rows = shipmentRows(activity, "GET /seller/shipments", 1);
        // The shipments list asks for page 1 with 30 per page, like the catalogue.
        assertEquals("page=1&size=30", App.requests("GET /seller/shipments").get(0).get("query"));
        assertEquals("Shipment #SH1001 - Kiran Stores", text(rows.getChildAt(0), R.id.i_manshp_sh_name));

        rows.getChildAt(0).findViewById(R.id.i_manshp_sh_root).performClick();
        // Opening an existing shipment loads it by its shipment number before the review content
        // shows.
        waitForRequest("GET /seller/shipment/SH1001");
        View review = fragment(activity, ReviewShipmentFragment.class).getView();
        waitFor(() -> review.findViewById(R.id.f_rev_shp_content).getVisibility() == View.VISIBLE);
        assertEquals("Shipment #SH1001", text(activity, R.id.v_toolbar_title));
        assertEquals("Swift Couriers", text(review, R.id.i_sh_cou_title));
        assertEquals("PVC fittings", text(review, R.id.f_rev_shp_product_desc_text));
        // An existing shipment is shown without its confirm button, so it cannot be submitted
        // again.
        assertEquals(View.GONE, review.findViewById(R.id.f_rev_shp_confirm_btn_wrapper).getVisibility());
    }

    @Test
    public void anEmptyLastPageOfShipmentsEndsTheList() {
        // This backend setup has to be chosen before the route opens, so it replaces the route()
        // helper here.
        ExploreActivity home = home();
        App.backend("seller-shipments-paged");
        DeepLinkRouter.openLink("shipments/2", home);
        ShipmentActivity activity = App.follow(ShipmentActivity.class);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.f_man_sh_rv);
        // Five rows is the first page with the loader row after it.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        // Scrolling far past the end makes the list ask for the next page.
        rows.scrollBy(0, 5000);
        waitFor(() -> App.requests("GET /seller/shipments").size() == 2);
        // The second request asks for page 2.
        assertEquals("page=2&size=30", App.requests("GET /seller/shipments").get(1).get("query"));
        // the last page is empty: the loader row goes and the list ends with the first page's last shipment
        waitFor(() -> rows.findViewById(R.id.v_rvl_loader) == null);
        // With the loader row gone, the last child is the fourth shipment, the final one from the
        // first page.
        assertEquals("Shipment #SH1004 - Kiran Stores", text(rows.getChildAt(rows.getChildCount() - 1), R.id.i_manshp_sh_name));
    }

    @Test
    public void existingShipmentWithoutAProductListStillOpens() {
        ShipmentActivity activity = route("shipments/2", ShipmentActivity.class);
        RecyclerView rows = shipmentRows(activity, "GET /seller/shipments", 1);
        // this backend's SH1001 comes without its product list
        App.backend("seller-page-fails");
        rows.getChildAt(0).findViewById(R.id.i_manshp_sh_root).performClick();
        waitForRequest("GET /seller/shipment/SH1001");
        View review = fragment(activity, ReviewShipmentFragment.class).getView();
        waitFor(() -> review.findViewById(R.id.f_rev_shp_content).getVisibility() == View.VISIBLE);
        assertEquals("Swift Couriers", text(review, R.id.i_sh_cou_title));
        // With no product list in the answer, the review still shows its content and courier but
        // hides the product rows.
        assertEquals(View.GONE, review.findViewById(R.id.f_rev_shp_rv).getVisibility());
    }

    // Creating a shipment --------------------------------------------------------------------

    /** From the "ready to ship" list: the pending order's products with the first one ticked, on to the package form. */
    static View createFromPendingOrder(ShipmentActivity activity) {
        // The ready-to-ship list has three rows, and the pending order is the third. Opening it
        // shows its products after a delay, so the clock is moved 500 ms ahead.
        RecyclerView rows = shipmentRows(activity, "GET /seller/shipments/assign", 3);
        assertEquals("Asha Godown", text(rows.getChildAt(2), R.id.i_manshp_sh_name));
        rows.getChildAt(2).findViewById(R.id.i_manshp_sh_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View products = fragment(activity, ShipmentProductsFragment.class).getView();
        RecyclerView productRows = layOutAll((RecyclerView) products.findViewById(R.id.f_sh_prd_rv));
        // The pending order has two products.
        assertEquals(2, productRows.getChildCount());
        products.findViewById(R.id.f_sh_prd_continue_btn).performClick();
        // Continuing with nothing ticked shows a toast and stays on the product list.
        assertEquals("Please select at least one product", ShadowToast.getTextOfLatestToast());
        ((CheckBox) productRows.getChildAt(0).findViewById(R.id.i_sh_prd_checkbox)).setChecked(true);
        products.findViewById(R.id.f_sh_prd_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the first product ticked, continuing opens the package form, which is returned to
        // the caller.
        return fragment(activity, CreateShipmentFragment.class).getView();
    }

    /**
     * Fills the four package fields as text, in the order weight, length, breadth, height.
     */
    static void enterPackage(View form, String weight, String length, String breadth, String height) {
        ((TextView) form.findViewById(R.id.f_cr_sh_weight)).setText(weight);
        ((TextView) form.findViewById(R.id.f_cr_sh_length)).setText(length);
        ((TextView) form.findViewById(R.id.f_cr_sh_breadth)).setText(breadth);
        ((TextView) form.findViewById(R.id.f_cr_sh_height)).setText(height);
    }

    @Test
    public void pendingOrderIsShippedWithTheChosenCourier() {
        ShipmentActivity activity = route("shipments/1", ShipmentActivity.class);
        View form = createFromPendingOrder(activity);
        // The form is prefilled from the pending order, with the pickup pincode and the order
        // value.
        assertEquals("411019", text(form, R.id.f_cr_sh_pincode_pick));
        assertEquals("2200", text(form, R.id.f_cr_sh_order_val));
        enterPackage(form, "3", "50", "40", "30");
        // Entering 3, 50, 40 and 30 shows a volumetric weight of 12 kg, the same 12.0 sent in the
        // pricing request.
        assertEquals("12 kg", text(form, R.id.f_cr_sh_volumetric_weight));
        form.findViewById(R.id.f_cr_sh_volumetric_weight_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VolumetricWeightDialog explained = fragment(activity, VolumetricWeightDialog.class);
        assertTrue(explained.getDialog().isShowing());
        explained.getView().findViewById(R.id.df_vol_wt_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the explanation dialog dismisses it, so the fragment is no longer attached.
        assertNull(fragment(activity, VolumetricWeightDialog.class));
        form.findViewById(R.id.f_cr_sh_payment_prepaid).performClick();
        form.findViewById(R.id.f_cr_sh_confirm_btn).performClick();

        waitForRequest("POST /seller/logistics/pricing");
        // The pricing request carries the prepaid mode with a COD amount of 0, the order value,
        // the package sizes and both pincodes.
        assertSent("{'paymentMode': 'Prepaid', 'cod': 0, 'totalAmount': 2200.0, 'weight': 3.0, 'length': 50.0, 'breadth': 40.0, 'height': 30.0,"
                + " 'volumetricWeight': 12.0, 'fromAddress': {'pincode': '411019'}, 'toAddress': {'pincode': '400001'}}", "POST /seller/logistics/pricing");
        View couriers = fragment(activity, SelectCourierFragment.class).getView();
        RecyclerView courierRows = (RecyclerView) couriers.findViewById(R.id.f_sel_cou_rv);
        waitFor(() -> courierRows.getAdapter() != null);
        // The second courier row is chosen, and its details reappear in the review and in the
        // request's meta.
        layOutAll(courierRows).getChildAt(1).performClick();
        couriers.findViewById(R.id.f_sel_cou_confirm_btn).performClick();

        // The review is shown after a delay, so the clock is moved 500 ms ahead before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View review = fragment(activity, ReviewShipmentFragment.class).getView();
        assertEquals("Blue Road", text(review, R.id.i_sh_cou_title));
        assertEquals("Asha Godown", text(review.findViewById(R.id.f_rev_shp_delivery_addr), R.id.v_ac_name));
        review.findViewById(R.id.f_rev_shp_confirm_btn).performClick();

        waitForRequest("POST /seller/shipments/assign");
        JsonObject sent = new JsonParser().parse(body("POST /seller/shipments/assign")).getAsJsonObject();
        // A courier shipment is sent with manual false and the chosen courier's fields under meta.
        assertFalse(sent.get("manual").getAsBoolean());
        assertEquals(new JsonParser().parse("{'name': 'Blue Road', 'deliveryVendorId': 9, 'childId': 5, 'price': '₹ 120', 'expectedDate': 'Dec 11', 'rating': 3.5}"),
                sent.get("meta"));
        JsonObject product = sent.getAsJsonArray("assignShipmentProducts").get(0).getAsJsonObject();
        // Only the one ticked product is sent, with its full quantity of 20.
        assertEquals(1, sent.getAsJsonArray("assignShipmentProducts").size());
        assertEquals(9001, product.get("id").getAsInt());
        assertEquals(20, product.get("quantityToBeShipped").getAsInt());
        assertEquals("400001", sent.getAsJsonObject("toAddress").get("pincode").getAsString());
        Intent next = App.settle();
        // After assigning, the flow goes back to the shipment dashboard.
        assertEquals(ShipmentDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shipmentNeedsItsDetailsAPaymentModeAndACourier() {
        ShipmentActivity activity = route("shipments/1", ShipmentActivity.class);
        View form = createFromPendingOrder(activity);
        form.findViewById(R.id.f_cr_sh_confirm_btn).performClick();
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());
        enterPackage(form, "3", "50", "40", "30");
        form.findViewById(R.id.f_cr_sh_confirm_btn).performClick();
        assertEquals("Please select a payment mode", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.f_cr_sh_payment_cod).performClick();
        form.findViewById(R.id.f_cr_sh_confirm_btn).performClick();

        waitForRequest("POST /seller/logistics/pricing");
        View couriers = fragment(activity, SelectCourierFragment.class).getView();
        waitFor(() -> ((RecyclerView) couriers.findViewById(R.id.f_sel_cou_rv)).getAdapter() != null);
        couriers.findViewById(R.id.f_sel_cou_confirm_btn).performClick();
        // Confirming with no courier selected shows a toast and does not open the review.
        assertEquals("Please select a courier", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, ReviewShipmentFragment.class));
    }

    @Test
    public void deliveringManuallySkipsTheCourier() {
        ShipmentActivity activity = route("shipments/1", ShipmentActivity.class);
        View form = createFromPendingOrder(activity);
        form.findViewById(R.id.f_cr_sh_deliver_manual_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeliverManuallyDialog dialog = fragment(activity, DeliverManuallyDialog.class);
        dialog.getView().findViewById(R.id.df_del_man_confirm_btn).performClick();

        // 600 ms covers the delay before the review is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View review = fragment(activity, ReviewShipmentFragment.class).getView();
        assertEquals("Manual delivery", text(review, R.id.f_rev_shp_courier_text));
        review.findViewById(R.id.f_rev_shp_confirm_btn).performClick();
        waitForRequest("POST /seller/shipments/assign");
        JsonObject sent = new JsonParser().parse(body("POST /seller/shipments/assign")).getAsJsonObject();
        assertTrue(sent.get("manual").getAsBoolean());
        // A manual shipment is sent with manual true and no meta, and no pricing request is made.
        assertNull(sent.get("meta"));
        assertTrue(App.requests("POST /seller/logistics/pricing").isEmpty());
    }

    @Test
    public void leavingANewShipmentsReviewBeforeItShowsIsQuiet() {
        ShipmentActivity activity = route("shipments/1", ShipmentActivity.class);
        View form = createFromPendingOrder(activity);
        form.findViewById(R.id.f_cr_sh_deliver_manual_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(activity, DeliverManuallyDialog.class).getView().findViewById(R.id.df_del_man_confirm_btn).performClick();
        // Running the pending transactions attaches the review at once, before its delayed content
        // is shown.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, fragment(activity, ReviewShipmentFragment.class).getView().findViewById(R.id.f_rev_shp_loader).getVisibility());
        activity.onBackPressed();
        // the review is shown 400 ms after opening, once the screen has gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After leaving, the delayed step finds the review gone and it stays detached.
        assertNull(fragment(activity, ReviewShipmentFragment.class));
    }

    @Test
    public void leavingAPendingOrderBeforeItsProductsShowIsQuiet() {
        ShipmentActivity activity = route("shipments/1", ShipmentActivity.class);
        RecyclerView rows = shipmentRows(activity, "GET /seller/shipments/assign", 3);
        rows.getChildAt(2).findViewById(R.id.i_manshp_sh_root).performClick();
        // Attaches the products fragment at once, so its loader can be seen before the delayed
        // setup runs.
        activity.getSupportFragmentManager().executePendingTransactions();
        View products = fragment(activity, ShipmentProductsFragment.class).getView();
        assertEquals(View.VISIBLE, products.findViewById(R.id.f_sh_prd_loader).getVisibility());
        activity.onBackPressed();
        // the products list is set up 400 ms after opening, once the screen has gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After leaving, the delayed setup finds the fragment gone and it stays detached.
        assertNull(fragment(activity, ShipmentProductsFragment.class));
    }

    @Test
    public void newShipmentChecksItsPincodesDescriptionAndAddresses() {
        ShipmentActivity activity = route("shipments/1", ShipmentActivity.class);
        RecyclerView rows = shipmentRows(activity, "GET /seller/shipments/assign", 3);
        rows.getChildAt(0).findViewById(R.id.i_manshp_hdr_create_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(activity, CreateShipmentFragment.class).getView();
        // Manual delivery is hidden on this form, so courier pricing is the only way forward.
        assertEquals(View.GONE, form.findViewById(R.id.f_cr_sh_deliver_manual_wrapper).getVisibility());

        ((TextView) form.findViewById(R.id.f_cr_sh_pincode_pick)).setText("411019");
        waitForRequest("GET /android/resolve-address/411019");
        waitFor(() -> "Pune".equals(text(form, R.id.f_cr_sh_pincode_pick_area)));
        ((TextView) form.findViewById(R.id.f_cr_sh_pincode_drop)).setText("999999");
        waitForRequest("GET /android/resolve-address/999999");
        // A pincode that does not resolve shows a toast and leaves the drop area label empty.
        waitFor(() -> "Pincode is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(form, R.id.f_cr_sh_pincode_drop_area));

        ((TextView) form.findViewById(R.id.f_cr_sh_pincode_drop)).setText("400001");
        // A drop pincode that resolves fills in its area.
        waitFor(() -> "Mumbai".equals(text(form, R.id.f_cr_sh_pincode_drop_area)));
        enterPackage(form, "2", "20", "20", "20");
        ((TextView) form.findViewById(R.id.f_cr_sh_order_val)).setText("1500");
        form.findViewById(R.id.f_cr_sh_payment_cod).performClick();
        form.findViewById(R.id.f_cr_sh_confirm_btn).performClick();
        waitForRequest("POST /seller/logistics/pricing");
        View couriers = fragment(activity, SelectCourierFragment.class).getView();
        RecyclerView courierRows = (RecyclerView) couriers.findViewById(R.id.f_sel_cou_rv);
        waitFor(() -> courierRows.getAdapter() != null);
        layOutAll(courierRows).getChildAt(0).performClick();
        couriers.findViewById(R.id.f_sel_cou_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View review = fragment(activity, ReviewShipmentFragment.class).getView();
        review.findViewById(R.id.f_rev_shp_confirm_btn).performClick();
        // The review checks the product description before anything else and shows a toast when it
        // is empty.
        assertEquals("Please enter product description", ShadowToast.getTextOfLatestToast());
        ((TextView) review.findViewById(R.id.f_rev_shp_product_desc)).setText("Steel pipes");
        review.findViewById(R.id.f_rev_shp_confirm_btn).performClick();
        // With the description filled in, the review still refuses because no valid delivery
        // address has been entered, and nothing is assigned.
        assertEquals(activity.getString(R.string.please_enter_valid_delivery_address), ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /seller/shipments/assign").isEmpty());
    }
}
