package tortalor.it.tortalor.order;

import android.app.Activity;
import android.os.Looper;
import java.time.Duration;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.DialogInterface;
import android.app.DatePickerDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import org.robolectric.shadows.ShadowDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** J34–J38: my orders, order details, tracking, cancelling products, payment transaction details. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /** Each test starts with a new default bus, so screens left from earlier tests get no events. */
    @Before
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife's click debounce is one static switch, turned back on by a posted runnable.
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Signs in, starts the app, waits for home and opens the route from there. */
    static <T extends Activity> T openFromHome(String folder, String route, Class<T> type) {
        App.backend(folder);
        App.signIn("JWT orders-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        DeepLinkRouter.openLink(route, home);
        T opened = App.follow(type);
        App.settle();
        return opened;
    }

    /** The shown text of a view tree, each text followed by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView) layOut((RecyclerView) view);
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Lays a list out tall enough that every row is created and bound. */
    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        F found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    static OrderListFragment orderTab(OrderActivity activity, String status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && status.equals(f.getArguments().getString("status"))) return (OrderListFragment) f;
        }
        throw new AssertionError("no " + status + " tab");
    }

    /** Lets the app run until the backend got n requests ending so, and returns them. */
    static java.util.List<java.util.Map<String, String>> await(String methodAndPathEnd, int n) {
        for (int step = 0; step < 40 && App.requests(methodAndPathEnd).size() < n; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return App.requests(methodAndPathEnd);
    }

    /** Clicks a view and lets the main looper run what the click posted. */
    static View click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void j34_myOrdersShowsOngoingPreviousAndShipmentTabs() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        String ongoing = texts(orderTab(orders, "ongoing").getView());
        assertTrue(ongoing, ongoing.contains("Order #501|") && ongoing.contains("Order #502|") && ongoing.contains("Payment pending|"));
        assertTrue(texts(orderTab(orders, "completed").getView()).contains("No previous orders"));
        String shipments = texts(fragment(orders, ShipmentListFragment.class).getView());
        assertTrue(shipments, shipments.contains("Shipment #s71|"));
        assertEquals("page=1&count=15&status=completed", App.requests("GET /android/orders").get(1).get("query"));
    }

    /** Clicks a toolbar menu item's action view (sort or apply). */
    static void clickMenu(OrderActivity orders, int itemId) {
        App.settle();
        Toolbar toolbar = (Toolbar) orders.findViewById(R.id.a_o_toolbar);
        toolbar.getMenu().findItem(itemId).getActionView().performClick();
        App.settle();
    }

    @Test
    public void j34_presetDateFilterReloadsThePreviousTab() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.a_o_vp)).setCurrentItem(1);
        clickMenu(orders, R.id.item_sort_order);
        View filter = fragment(orders, DateFilterFragment.class).getView();
        click(filter, R.id.fos_radio_last_week);
        clickMenu(orders, R.id.item_sort_apply);
        assertEquals("page=1&count=15&status=completed&days=7", App.requests("GET /android/orders").get(2).get("query"));
        String previous = texts(orderTab(orders, "completed").getView());
        assertTrue(previous, previous.contains("Last week|") && previous.contains("Order #490|"));
        assertEquals(0, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void j34_dateFilterNeedsAChoiceAndBothDates() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.a_o_vp)).setCurrentItem(2);
        clickMenu(orders, R.id.item_sort_order);
        clickMenu(orders, R.id.item_sort_apply);
        assertEquals("Please select something", ShadowToast.getTextOfLatestToast());
        click(fragment(orders, DateFilterFragment.class).getView(), R.id.fos_from_button);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickMenu(orders, R.id.item_sort_apply);
        assertEquals("Please select both from and to dates", ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.requests("GET /android/shipments").size());
    }

    @Test
    public void j35_orderDetailsShowPaymentInstructionsProductsAndAddresses() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        String details = texts(fragment(orders, OrderDetailsFragment.class).getView());
        assertTrue(details, details.contains("Order No. 501|") && details.contains("NEFT/RTGS|")
                && details.contains("111100001111|") && details.contains("222200002222|")
                && details.contains("Steel pipe|") && details.contains("12 Market Road"));
        assertEquals("Order details", ((TextView) orders.findViewById(R.id.a_o_toolbar_title)).getText().toString());
    }

    @Test
    public void j35_orderCardOpensDetailsWhereUnavailableActionsOnlyExplain() {
        OrderActivity orders = openFromHome("orders/main", "order", OrderActivity.class);
        layOut((RecyclerView) orderTab(orders, "ongoing").getView().findViewById(R.id.f_ol_order_rv)).getChildAt(1).performClick();
        App.settle();
        View details = fragment(orders, OrderDetailsFragment.class).getView();
        assertTrue(texts(details).contains("9811112222|"));
        click(details, R.id.f_od_track_btn);
        App.settle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Tracking is not available", message.getText().toString());
        assertEquals(1, App.requests("GET /android/order/502").size());
    }

    static View shipmentCard(OrderActivity orders) {
        return layOut((RecyclerView) fragment(orders, OrderTrackingFragment.class).getView().findViewById(R.id.f_ot_shipment_rv)).getChildAt(0);
    }

    static RadioGroup reasons(View dialog) {
        return (RadioGroup) ((ViewGroup) dialog.findViewById(R.id.v_cr_reasons_container)).getChildAt(0);
    }

    @Test
    public void j36_shipmentCancelAsksForAReasonAndMarksTheCard() {
        OrderActivity orders = openFromHome("orders/main", "order/501/shipments", OrderActivity.class);
        View card = shipmentCard(orders);
        String shown = texts(card);
        assertTrue(shown, shown.contains("Shipment #s71|") && shown.contains("BC123|") && shown.contains("Picked up|"));
        click(card, R.id.v_osc_cancel_btn);
        App.settle();
        View dialog = fragment(orders, CancellationReasonDialog.class).getView();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        assertEquals("Please select a reason.", ShadowToast.getTextOfLatestToast());
        reasons(dialog).getChildAt(2).performClick();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        App.settle();
        click(fragment(orders, CancellationLoaderDialog.class).getView(), R.id.v_canl_close);
        assertEquals("{\"reason\":\"Product no longer needed\"}", App.requests("POST /android/shipment/s71/cancel").get(0).get("body"));
        assertEquals("CANCEL REQUESTED", ((TextView) card.findViewById(R.id.v_osc_status)).getText().toString());
    }

    @Test
    public void j36_neighboursAddressIsSentAndShownOnTheShipment() {
        OrderActivity orders = openFromHome("orders/main", "order/501/shipments", OrderActivity.class);
        click(shipmentCard(orders), R.id.v_osc_leave_btn);
        App.settle();
        View form = fragment(orders, AddressFragment.class).getView();
        ((EditText) form.findViewById(R.id.f_addr_name)).setText("Meena Stores");
        ((EditText) form.findViewById(R.id.f_addr_mobile)).setText("9800000002");
        ((EditText) form.findViewById(R.id.f_addr_address)).setText("14 Market Road");
        click(form, R.id.f_addr_save_btn);
        App.settle();
        String body = App.requests("POST /android/shipment/s71/leave-with-neighbour").get(0).get("body");
        assertTrue(body, body.contains("\"name\":\"Meena Stores\"") && body.contains("\"pincode\":\"411001\""));
        String shown = texts(shipmentCard(orders));
        assertTrue(shown, shown.contains("Delivery Address|") && shown.contains("14 Market Road"));
    }

    @Test
    public void j36_shipmentRouteTracksOneShipment() {
        OrderActivity orders = openFromHome("orders/main", "order/501/shipment/s71", OrderActivity.class);
        assertTrue(texts(shipmentCard(orders)).contains("Shipment #s71|"));
        assertEquals(1, App.requests("GET /android/shipment/s71").size());
        assertEquals("Order tracking", ((TextView) orders.findViewById(R.id.a_o_toolbar_title)).getText().toString());
    }

    @Test
    public void j37_cancellingAProductSendsItsIdAndReasonThenRefreshesTheOrder() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_cancel_btn);
        App.settle();
        RecyclerView products = layOut((RecyclerView) fragment(orders, CancelProductsFragment.class).getView().findViewById(R.id.f_cp_products_rv));
        assertEquals(1, products.getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        App.settle();
        View dialog = fragment(orders, CancellationReasonDialog.class).getView();
        assertTrue(texts(dialog).contains("Steel pipe|"));
        click(dialog, R.id.v_cr_prd_cancel_btn);
        reasons(dialog).getChildAt(3).performClick();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        App.settle();
        click(fragment(orders, CancellationLoaderDialog.class).getView(), R.id.v_canl_close);
        App.settle();
        assertEquals("{\"reason\":\"Order Created by Mistake\",\"buyerFulfilmentIds\":[11]}", App.requests("POST /android/product/cancel").get(0).get("body"));
        assertEquals(2, await("GET /android/order/501", 2).size());
        assertEquals(1, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void j37_anOtherReasonMustBeTypedIn() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_cancel_btn);
        App.settle();
        layOut((RecyclerView) fragment(orders, CancelProductsFragment.class).getView().findViewById(R.id.f_cp_products_rv)).getChildAt(0).performClick();
        App.settle();
        View dialog = fragment(orders, CancellationReasonDialog.class).getView();
        click(dialog, R.id.v_cr_prd_cancel_btn);
        RadioGroup group = reasons(dialog);
        group.getChildAt(group.getChildCount() - 1).performClick();
        click(dialog, R.id.v_cr_prd_confirm_cancellation_btn);
        assertEquals("Reason is empty, Please enter something", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/product/cancel").isEmpty());
    }

    @Test
    public void j38_transactionDetailsGoToTheChosenSellerAccount() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        View details = fragment(orders, OrderDetailsFragment.class).getView();
        ((ViewGroup) details.findViewById(R.id.f_sai_list_wrapper)).getChildAt(1).performClick();
        click(details, R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        String account = texts(form);
        assertTrue(account, account.contains("HDFC Bank|") && account.contains("222200002222|"));
        ((EditText) form.findViewById(R.id.f_tr_in_transaction_num)).setText("UTR 7788");
        click(form, R.id.f_tr_in_submit_btn);
        App.settle();
        String body = App.requests("POST /android/order-payment/501").get(0).get("body");
        assertTrue(body, body.contains("\"transactionId\":\"UTR 7788\"") && body.contains("\"accountNumber\":\"222200002222\""));
        assertEquals(2, await("GET /android/order/501", 2).size());
        assertEquals(1, orders.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void j38_malformedTransactionNumberIsNotSent() {
        OrderActivity orders = openFromHome("orders/main", "order/501", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        ((EditText) form.findViewById(R.id.f_tr_in_transaction_num)).setText("UTR-77");
        click(form, R.id.f_tr_in_submit_btn);
        App.settle();
        assertEquals("Please enter valid transaction number", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/order-payment/501").isEmpty());
    }

    @Test
    public void j38_paytmPaymentSendsTheSellersPaytmNumber() {
        OrderActivity orders = openFromHome("orders/main", "order/502", OrderActivity.class);
        click(fragment(orders, OrderDetailsFragment.class).getView(), R.id.f_od_enter_transaction_info_btn);
        App.settle();
        View form = fragment(orders, TransactionInfoFragment.class).getView();
        assertTrue(texts(form).contains("9811112222|"));
        click(form, R.id.f_tr_in_submit_btn);
        App.settle();
        String body = App.requests("POST /android/order-payment/502").get(0).get("body");
        assertTrue(body, body.contains("\"orderPayTMDetails\":{\"phone\":\"9811112222\"}") && !body.contains("orderBankDetails"));
    }
}
