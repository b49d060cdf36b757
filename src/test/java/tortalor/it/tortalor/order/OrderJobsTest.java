/*
 * Drives the order screens end to end under Robolectric. Each test opens a screen through a
 * deep-link route against a named backend scenario, clicks through the real fragments and dialogs,
 * then checks both the text shown and the requests recorded through App.requests. The static
 * helpers find an order tab by its status argument, click toolbar action views, take the first
 * shipment card and reach the cancellation reason radios. App.settle follows each click that
 * starts a screen change or reload, so later lookups find the new fragment or dialog; await is
 * used where a request must be waited for.
 */
package tortalor.it.tortalor.order;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.order.activities.OrderActivity;
import tortalor.it.tortalor.order.dialogs.CancellationLoaderDialog;
import tortalor.it.tortalor.order.dialogs.CancellationReasonDialog;
import tortalor.it.tortalor.order.fragments.AddressFragment;
import tortalor.it.tortalor.order.fragments.CancelProductsFragment;
import tortalor.it.tortalor.order.fragments.DateFilterFragment;
import tortalor.it.tortalor.order.fragments.OrderDetailsFragment;
import tortalor.it.tortalor.order.fragments.OrderListFragment;
import tortalor.it.tortalor.order.fragments.OrderTrackingFragment;
import tortalor.it.tortalor.order.fragments.ShipmentListFragment;
import tortalor.it.tortalor.order.fragments.TransactionInfoFragment;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.order.Screens.*;

/** My orders, order details, tracking, cancelling products, payment transaction details. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Searches the activity's current fragments for the list fragment whose "status" argument
     * matches; the AssertionError makes a missing tab fail the test with the status in its message
     * instead of a null pointer later.
     */
    static OrderListFragment orderTab(OrderActivity activity, String status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && status.equals(f.getArguments().getString("status"))) return (OrderListFragment) f;
        }
        throw new AssertionError("no " + status + " tab");
    }

    @Test
    public void myOrdersShowsOngoingPreviousAndShipmentTabs() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        // Each expected piece ends in |, so it has to match up to the separator after one text,
        // and "Order #501|" cannot match inside a longer number.
        String ongoing = texts(orderTab(orders, "ongoing").getView());
        assertTrue(ongoing, ongoing.contains("Order #501|") && ongoing.contains("Order #502|") && ongoing.contains("Payment pending|"));
        assertTrue(texts(orderTab(orders, "completed").getView()).contains("No previous orders"));
        String shipments = texts(fragment(orders, ShipmentListFragment.class).getView());
        assertTrue(shipments, shipments.contains("Shipment #s71|"));
        // Index 1 is the second orders request, the previous tab's first page: page 1, 15 per
        // page, status completed; index 0 is the other tab's opening load.
        assertEquals("page=1&count=15&status=completed", App.requests("GET /android/orders").get(1).get("query"));
    }

    /** Clicks a toolbar menu item's action view (sort or apply). */
    static void clickMenu(OrderActivity orders, int itemId) {
        // Settling before the click lets pending work finish so the toolbar menu is in place;
        // settling after lets the click's fragment change or reload run before the caller looks.
        App.settle();
        Toolbar toolbar = (Toolbar) orders.findViewById(R.id.a_o_toolbar);
        toolbar.getMenu().findItem(itemId).getActionView().performClick();
        App.settle();
    }

    @Test
    public void presetDateFilterReloadsThePreviousTab() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.a_o_vp)).setCurrentItem(1);
        // Tab 1 is the previous-orders tab, the one whose request the filter rebuilds.
        clickMenu(orders, R.id.item_sort_order);
        View filter = fragment(orders, DateFilterFragment.class).getView();
        click(filter, R.id.fos_radio_last_week);
        clickMenu(orders, R.id.item_sort_apply);
        // Index 2 is the first request after the two opening loads; choosing last week adds days=7
        // to the completed query.
        assertEquals("page=1&count=15&status=completed&days=7", App.requests("GET /android/orders").get(2).get("query"));
        String previous = texts(orderTab(orders, "completed").getView());
        assertTrue(previous, previous.contains("Last week|") && previous.contains("Order #490|"));
        // The back stack is empty again, so applying closed the filter screen that sorting opened.
        assertEquals(0, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void reopeningTheFilterAfterAllAppliesAllAgain() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.a_o_vp)).setCurrentItem(1);
        clickMenu(orders, R.id.item_sort_order);
        click(fragment(orders, DateFilterFragment.class).getView(), R.id.fos_radio_all);
        clickMenu(orders, R.id.item_sort_apply);
        // The filter is reopened and applied with no radio touched this time.
        clickMenu(orders, R.id.item_sort_order);
        clickMenu(orders, R.id.item_sort_apply);
        // Two loads at opening plus one per apply makes four, so the second apply, with no new
        // choice, still reloads with All.
        assertEquals(4, await("GET /android/orders", 4).size());
        assertEquals(0, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void customDateRangeNeedsAChoiceAndBothDates() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.a_o_vp)).setCurrentItem(2);
        // Tab 2 is the shipments tab, so its reloads go to the shipments endpoint.
        clickMenu(orders, R.id.item_sort_order);
        clickMenu(orders, R.id.item_sort_apply);
        // Applying with nothing chosen only toasts.
        assertEquals("Please select something", ShadowToast.getTextOfLatestToast());
        click(fragment(orders, DateFilterFragment.class).getView(), R.id.fos_from_button);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the picker set only the from date, so apply still refuses.
        clickMenu(orders, R.id.item_sort_apply);
        assertEquals("Please select both from and to dates", ShadowToast.getTextOfLatestToast());
        // The one shipments request is the opening load; neither refused apply sent anything.
        assertEquals(1, App.requests("GET /android/shipments").size());
        click(fragment(orders, DateFilterFragment.class).getView(), R.id.fos_to_button);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickMenu(orders, R.id.item_sort_apply);
        // With both dates picked, the second shipments request carries from and to as plain
        // numbers instead of a day count.
        assertTrue(await("GET /android/shipments", 2).get(1).get("query").matches("page=1&count=15&from=\\d+&to=\\d+"));
    }

    @Test
    public void orderDetailsShowPaymentInstructionsProductsAndAddresses() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        String details = texts(fragment(orders, OrderDetailsFragment.class).getView());
        assertTrue(details, details.contains("Order No. 501|") && details.contains("NEFT/RTGS|")
                && details.contains("111100001111|") && details.contains("222200002222|")
                && details.contains("Steel pipe|") && details.contains("12 Market Road"));
        assertEquals("Order details", ((TextView) orders.findViewById(R.id.a_o_toolbar_title)).getText().toString());
    }

    @Test
    public void orderCardOpensDetailsWhereUnavailableActionsOnlyExplain() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        // Rows exist only after the list is laid out; child 1 is the second card, order 502, as
        // the request count at the end confirms.
        layOut((RecyclerView) orderTab(orders, "ongoing").getView().findViewById(R.id.f_ol_order_rv)).getChildAt(1).performClick();
        App.settle();
        View details = fragment(orders, OrderDetailsFragment.class).getView();
        assertTrue(texts(details).contains("9811112222|"));
        // For this order the track button opens a dialog that holds only a message, not a tracking
        // screen.
        click(details, R.id.f_od_track_btn);
        App.settle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Tracking is not available", message.getText().toString());
        // One request for order 502 shows the card opened its details with a single fetch.
        assertEquals(1, App.requests("GET /android/order/502").size());
    }

    /**
     * Lays out the tracking list first so its first row exists as a child view.
     */
    static View shipmentCard(OrderActivity orders) {
        return layOut((RecyclerView) fragment(orders, OrderTrackingFragment.class).getView().findViewById(R.id.f_ot_shipment_rv)).getChildAt(0);
    }

    /**
     * The reason container's first child is the radio group; both the shipment and the product
     * cancel flows use it.
     */
    static RadioGroup reasons(View dialog) {
        return (RadioGroup) ((ViewGroup) dialog.findViewById(R.id.v_cr_reasons_container)).getChildAt(0);
    }

    @Test
    public void shipmentCancelAsksForAReasonAndMarksTheCard() {
        OrderActivity orders = openFromHome("orders/main", "order/501/shipments", OrderActivity.class);
        View card = shipmentCard(orders);
        String shown = texts(card);
        assertTrue(shown, shown.contains("Shipment #s71|") && shown.contains("BC123|") && shown.contains("Picked up|"));
        click(card, R.id.v_osc_cancel_btn);
        App.settle();
        View dialog = fragment(orders, CancellationReasonDialog.class).getView();
        // Confirming before any reason is picked only toasts.
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        assertEquals("Please select a reason.", ShadowToast.getTextOfLatestToast());
        // Child 2 of the group is the reason sent below as "Product no longer needed".
        reasons(dialog).getChildAt(2).performClick();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        App.settle();
        // The loader dialog is closed with its own button before the card is checked.
        click(fragment(orders, CancellationLoaderDialog.class).getView(), R.id.v_canl_close);
        assertEquals("{\"reason\":\"Product no longer needed\"}", App.requests("POST /android/shipment/s71/cancel").get(0).get("body"));
        // The card view taken before cancelling is read again, so the status was changed on that
        // same row.
        assertEquals("CANCEL REQUESTED", ((TextView) card.findViewById(R.id.v_osc_status)).getText().toString());
    }

    @Test
    public void neighboursAddressIsSentAndShownOnTheShipment() {
        OrderActivity orders = openFromHome("orders/main", "order/501/shipments", OrderActivity.class);
        // The card's leave button opens the address form for a neighbour.
        click(shipmentCard(orders), R.id.v_osc_leave_btn);
        App.settle();
        View form = fragment(orders, AddressFragment.class).getView();
        ((EditText) form.findViewById(R.id.f_addr_name)).setText("Meena Stores");
        ((EditText) form.findViewById(R.id.f_addr_mobile)).setText("9800000002");
        ((EditText) form.findViewById(R.id.f_addr_address)).setText("14 Market Road");
        click(form, R.id.f_addr_save_btn);
        App.settle();
        String body = App.requests("POST /android/shipment/s71/leave-with-neighbour").get(0).get("body");
        // The pincode was not typed in this test, yet it is sent with the typed name.
        assertTrue(body, body.contains("\"name\":\"Meena Stores\"") && body.contains("\"pincode\":\"411001\""));
        // Reading the first card again after saving shows the typed address under Delivery
        // Address.
        String shown = texts(shipmentCard(orders));
        assertTrue(shown, shown.contains("Delivery Address|") && shown.contains("14 Market Road"));
    }

    @Test
    public void shipmentRouteTracksOneShipment() {
        // A route naming one shipment fetches just that shipment and titles the screen for
        // tracking.
        OrderActivity orders = openFromHome("orders/main", "order/501/shipment/s71", OrderActivity.class);
        assertTrue(texts(shipmentCard(orders)).contains("Shipment #s71|"));
        assertEquals(1, App.requests("GET /android/shipment/s71").size());
        assertEquals("Order tracking", ((TextView) orders.findViewById(R.id.a_o_toolbar_title)).getText().toString());
    }

    @Test
    public void cancellingAProductSendsItsIdAndReasonThenRefreshesTheOrder() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        // The details screen's cancel button opens the list of products that can be cancelled.
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_cancel_btn);
        App.settle();
        RecyclerView products = layOut((RecyclerView) fragment(orders, CancelProductsFragment.class).getView().findViewById(R.id.f_cp_products_rv));
        // Order 501 offers exactly one product to cancel.
        assertEquals(1, products.getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        App.settle();
        View dialog = fragment(orders, CancellationReasonDialog.class).getView();
        assertTrue(texts(dialog).contains("Steel pipe|"));
        // The product dialog's cancel button is clicked before a reason is picked, as
        // cancellationReasons does below.
        click(dialog, R.id.v_cr_prd_cancel_btn);
        // Child 3 is the reason sent as "Order Created by Mistake", together with the product's
        // fulfilment id 11.
        reasons(dialog).getChildAt(3).performClick();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        App.settle();
        click(fragment(orders, CancellationLoaderDialog.class).getView(), R.id.v_canl_close);
        App.settle();
        assertEquals("{\"reason\":\"Order Created by Mistake\",\"buyerFulfilmentIds\":[11]}", App.requests("POST /android/product/cancel").get(0).get("body"));
        // Two fetches of order 501, the opening one and one after closing the loader, show the
        // details were refreshed.
        assertEquals(2, await("GET /android/order/501", 2).size());
        // One back-stack entry remains, the same count as after a transaction is submitted.
        assertEquals(1, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aCancelAnsweredWithNoContentClosesTheLoader() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        View dialog = cancellationReasons(orders);
        reasons(dialog).getChildAt(3).performClick();
        // Switching the scenario after the dialog is up makes only the cancel request get the
        // no-content answer.
        App.backend("orders/cancel-no-content");
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        await("POST /android/product/cancel", 1);
        // After a no-content answer no loader fragment remains and the generic error toast is
        // shown.
        assertEquals(null, fragment(orders, CancellationLoaderDialog.class));
        assertEquals(orders.getString(R.string.generic_error_msg), ShadowToast.getTextOfLatestToast());
    }

    /** Order 501's first product picked for cancelling, with the reasons shown. */
    static View cancellationReasons(OrderActivity orders) {
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_cancel_btn);
        App.settle();
        layOut((RecyclerView) fragment(orders, CancelProductsFragment.class).getView().findViewById(R.id.f_cp_products_rv)).getChildAt(0).performClick();
        App.settle();
        View dialog = fragment(orders, CancellationReasonDialog.class).getView();
        click(dialog, R.id.v_cr_prd_cancel_btn);
        return dialog;
    }

    @Test
    public void anOtherReasonMustBeTypedIn() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        View dialog = cancellationReasons(orders);
        RadioGroup group = reasons(dialog);
        // The last radio is the typed-reason choice; with its text left empty, confirming toasts
        // and posts nothing.
        group.getChildAt(group.getChildCount() - 1).performClick();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        assertEquals("Reason is empty, Please enter something", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/product/cancel").isEmpty());
    }

    @Test
    public void transactionDetailsGoToTheChosenSellerAccount() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        View details = fragment(orders, OrderDetailsFragment.class).getView();
        ((ViewGroup) details.findViewById(R.id.f_sai_list_wrapper)).getChildAt(1).performClick();
        // The click on child 1 of the seller account list chose the second account, whose number
        // must then show on the form and go in the request.
        click(details, R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        String account = texts(form);
        assertTrue(account, account.contains("HDFC Bank|") && account.contains("222200002222|"));
        ((EditText) form.findViewById(R.id.f_tr_in_transaction_num)).setText("UTR 7788");
        // The submitted body has to carry both the typed transaction id and the chosen account
        // number.
        click(form, R.id.f_tr_in_submit_btn);
        App.settle();
        String body = App.requests("POST /android/order-payment/501").get(0).get("body");
        assertTrue(body, body.contains("\"transactionId\":\"UTR 7788\"") && body.contains("\"accountNumber\":\"222200002222\""));
        // A second fetch of order 501 shows the details were reloaded after the payment post.
        assertEquals(2, await("GET /android/order/501", 2).size());
        assertEquals(1, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void malformedTransactionNumberIsNotSent() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        ((EditText) form.findViewById(R.id.f_tr_in_transaction_num)).setText("UTR-77");
        // This value is refused while "UTR 7788" in other tests is accepted; the form toasts and
        // no payment request goes out.
        click(form, R.id.f_tr_in_submit_btn);
        App.settle();
        assertEquals("Please enter valid transaction number", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/order-payment/501").isEmpty());
    }

    @Test
    public void paytmPaymentSendsTheSellersPaytmNumber() {
        OrderActivity orders = openFromHome("orders/main", "order/502", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        // Order 502's form shows the seller's phone number instead of a bank account.
        assertTrue(texts(form).contains("9811112222|"));
        // No transaction number is typed, yet the post goes out, with only the phone details and
        // no bank details in the body.
        click(form, R.id.f_tr_in_submit_btn);
        App.settle();
        String body = App.requests("POST /android/order-payment/502").get(0).get("body");
        assertTrue(body, body.contains("\"orderPayTMDetails\":{\"phone\":\"9811112222\"}") && !body.contains("orderBankDetails"));
    }

    @Test
    public void aPlacedOrderShowsFromItsDataAndBackGoesHome() throws Exception {
        // Backend, sign-in and launch are done by hand here so the route can be opened with
        // extras.
        App.backend("orders/main");
        App.signIn("JWT orders-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("callingActivity", "order_confirmation_activity");
        // The extra holds the same order 501 JSON file the backend scenario serves.
        extras.put("orderData", new String(Files.readAllBytes(Paths.get("src/test/resources/backend/orders/main/GET/android/order/501.json")), "UTF-8"));
        DeepLinkRouter.openLinkWithExtras("order", home, extras);
        OrderActivity orders = App.follow(OrderActivity.class);
        App.settle();
        assertTrue(texts(fragment(orders, OrderDetailsFragment.class).getView()).contains("Order No. 501|"));
        // No fetch of order 501 means the details were built from the extra.
        assertTrue(App.requests("GET /android/order/501").isEmpty());
        // Back from a screen opened this way starts the home screen and finishes the orders
        // activity.
        orders.onBackPressed();
        assertEquals(ExploreActivity.class.getName(), App.settle().getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void aReceiptPhotoFromTheCameraIsUploadedAndSent() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        // Both permissions are granted up front so the upload tap does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.f_tr_in_upload_btn);
        ArrayList<View> camera = new ArrayList<>();
        // The source choice is found by its "Camera" content description, not by id.
        form.findViewsWithText(camera, "Camera", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        camera.get(0).performClick();
        // The started camera intent is checked for image capture, then answered with RESULT_OK and
        // an empty intent.
        Intent capture = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(orders).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // After the result the image preview is shown and the upload button hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.f_tr_in_img_container).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.f_tr_in_upload_btn).getVisibility());
        ((EditText) form.findViewById(R.id.f_tr_in_transaction_num)).setText("UTR 7788");
        // await is used, not settle, to wait for the payment post; its transactionData must be a
        // file URI ending in .jpg under a transactionImages folder.
        click(form, R.id.f_tr_in_submit_btn);
        String body = await("POST /android/order-payment/501", 1).get(0).get("body");
        assertTrue(body, body.matches(".*\"transactionData\":\"file:[^\"]*/cloudinary/transactionImages/[^\"]*\\.jpg\".*"));
    }
}
