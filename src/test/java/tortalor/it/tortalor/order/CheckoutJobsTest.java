/*
 * Exercises checkout for seller s1 against served backend folders: the address list, removing and
 * adding an address, form validation, the order summary, payment by COD, Netbanking and Paytm, and
 * the minimum-order block. The helpers chain together. checkout() opens the route and waits for
 * the address list. summary() selects the first address and continues to the summary. pay() picks
 * a mode by its label and presses confirm. Results are read from the requests the app sent
 * (App.requests, keyed "METHOD path"), toasts, and which views are shown. The folder argument
 * picks the backend answers, so "shop/below-minimum" yields a different summary.
 */
package tortalor.it.tortalor.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.order.activities.OrderActivity;
import tortalor.it.tortalor.order.activities.OrderConfirmationActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.product.Screens.idle;
import static tortalor.it.tortalor.product.Screens.layOut;
import static tortalor.it.tortalor.product.Screens.openRoute;
import static tortalor.it.tortalor.product.Screens.shown;
import static tortalor.it.tortalor.product.Screens.text;
import static tortalor.it.tortalor.product.Screens.waitUntil;

/** Checkout address, adding or editing an address, confirming the order and paying. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /** Cart → seller s1 → Checkout, as the cart's footer opens it. */
    private static OrderConfirmationActivity checkout(String folder) {
        // The address list loads asynchronously, so the helper waits until it is shown before
        // returning.
        OrderConfirmationActivity activity = openRoute(folder, "confirmorder/s1", OrderConfirmationActivity.class);
        waitUntil(() -> shown(root(activity), R.id.f_al_address_rv));
        // Robolectric does not lay out a RecyclerView by itself; without this, getChildAt would
        // return null.
        layOut(activity.findViewById(R.id.f_al_address_rv));
        return activity;
    }

    private static View root(Activity activity) {
        // Searching from the decor view covers the whole window, including the toolbar and any
        // fragment views.
        return activity.getWindow().getDecorView();
    }

    private static RecyclerView addresses(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.f_al_address_rv);
        // Lays out again on every call, because the adapter may have changed since the last call.
        layOut(list);
        return list;
    }

    /** Picks the first address and continues to the order summary. */
    private static OrderConfirmationActivity summary(String folder) {
        OrderConfirmationActivity activity = checkout(folder);
        // In the "shop" folder the first row is address a1, which the COD test later finds in the
        // order body.
        addresses(activity).getChildAt(0).performClick();
        activity.findViewById(R.id.f_al_deliver_btn).performClick();
        waitUntil(() -> shown(root(activity), R.id.f_oc_content));
        return activity;
    }

    private static void pay(Activity activity, String mode) {
        RecyclerView modes = (RecyclerView) activity.findViewById(R.id.f_oc_rv_pay_modes);
        layOut(modes);
        // Clicks every row whose label equals the mode. If none matches, only the confirm button
        // is pressed.
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (text(modes.getChildAt(i), R.id.v_pmc_mode_name).equals(mode)) {
                modes.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.f_oc_confirm_btn).performClick();
    }

    @Test
    public void checkoutListsAddressesAndContinuesWithTheChosenOne() {
        OrderConfirmationActivity activity = checkout("shop");
        RecyclerView list = addresses(activity);
        // The "shop" folder serves two addresses.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asha Traders", text(list.getChildAt(0), R.id.v_sac_name));

        activity.findViewById(R.id.f_al_deliver_btn).performClick();
        // Continuing with no address selected only shows a toast and stays on the list.
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).performClick();
        activity.findViewById(R.id.f_al_deliver_btn).performClick();
        waitUntil(() -> shown(root(activity), R.id.f_oc_content));
        // The summary request body carries only the seller id.
        assertEquals("{\"sellerId\":\"s1\"}", App.requests("POST /android/v3/order-confirmation").get(0).get("body"));
        View shipping = activity.findViewById(R.id.f_oc_shipping_addr);
        assertEquals("Asha Traders", text(shipping, R.id.v_ac_name));
        assertEquals("9800000001", text(shipping, R.id.v_ac_phone));
        assertEquals(activity.getString(R.string.order_confirmation_fragment_title), text(root(activity), R.id.oca_toolbar_title));
    }

    @Test
    public void removingAnAddressAsksThenReloadsTheList() {
        OrderConfirmationActivity activity = checkout("shop");
        RecyclerView list = addresses(activity);
        list.getChildAt(1).performClick();
        // Lays out again after the selection click, so the row's views are rebound before its
        // remove button is pressed.
        layOut(list);
        list.getChildAt(1).findViewById(R.id.v_sac_remove_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The second row is address a2. The delete is sent only after the dialog's positive button
        // is pressed.
        waitUntil(() -> App.requests("DELETE /android/address/a2").size() == 1);
        // Two list requests are expected: the first load and the reload after the delete.
        waitUntil(() -> App.requests("GET /android/address").size() == 2);
    }

    @Test
    public void newAddressFillsCityAndStateFromThePinCodeAndSaves() {
        OrderConfirmationActivity activity = checkout("shop");
        activity.findViewById(R.id.f_al_add_address_btn).performClick();
        // Gives the form time to appear before its fields are looked up.
        idle(500);
        ((EditText) activity.findViewById(R.id.f_addr_pin)).setText("560034");
        // City and state are filled asynchronously from the six-digit pin 560034, so the test
        // waits for the city.
        waitUntil(() -> text(root(activity), R.id.f_addr_city).equals("Bengaluru Urban"));
        assertEquals("Karnataka", text(root(activity), R.id.f_addr_state));
        ((EditText) activity.findViewById(R.id.f_addr_name)).setText("Asha Traders Shop 2");
        ((EditText) activity.findViewById(R.id.f_addr_mobile)).setText("9800000003");
        ((EditText) activity.findViewById(R.id.f_addr_address)).setText("7 Hosur Road");
        activity.findViewById(R.id.f_addr_save_btn).performClick();
        waitUntil(() -> App.requests("POST /android/v2/address").size() == 1);
        String body = App.requests("POST /android/v2/address").get(0).get("body");
        assertTrue(body, body.contains("\"pincode\":\"560034\"") && body.contains("\"city\":\"Bengaluru Urban\"")
                && body.contains("\"phone\":\"9800000003\""));
        // After the save, the list is fetched again and the form's save button is no longer shown.
        waitUntil(() -> App.requests("GET /android/address").size() == 2);
        assertFalse(shown(root(activity), R.id.f_addr_save_btn));
    }

    @Test
    public void formNamesTheFirstMissingOrBadField() {
        OrderConfirmationActivity activity = checkout("shop");
        activity.findViewById(R.id.f_al_add_address_btn).performClick();
        idle(500);
        // Errors come one field at a time, in order: name, then mobile, then an empty pin, then a
        // bad pin.
        activity.findViewById(R.id.f_addr_save_btn).performClick();
        assertTrue(shown(root(activity), R.id.f_addr_name_error));
        ((EditText) activity.findViewById(R.id.f_addr_name)).setText("Asha Traders");
        ((EditText) activity.findViewById(R.id.f_addr_mobile)).setText("98000");
        activity.findViewById(R.id.f_addr_save_btn).performClick();
        assertEquals("Mobile number is not valid", text(root(activity), R.id.f_addr_mobile_error));
        ((EditText) activity.findViewById(R.id.f_addr_mobile)).setText("9800000003");
        activity.findViewById(R.id.f_addr_save_btn).performClick();
        assertEquals("Please enter your pin code", text(root(activity), R.id.f_addr_pin_error));
        ((EditText) activity.findViewById(R.id.f_addr_pin)).setText("5600");
        activity.findViewById(R.id.f_addr_save_btn).performClick();
        assertEquals("Pin code is not valid", text(root(activity), R.id.f_addr_pin_error));
        assertEquals("Please enter valid information", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/v2/address").isEmpty());
    }

    @Test
    public void cashOnDeliveryOrderIsCreatedAndOpened() {
        OrderConfirmationActivity activity = summary("shop");
        pay(activity, "COD");
        waitUntil(() -> App.requests("POST /android/v3/order").size() == 1);
        String body = App.requests("POST /android/v3/order").get(0).get("body");
        assertTrue(body, body.contains("\"mode\":\"COD\"") && body.contains("\"shippingAddress\":\"a1\"")
                && body.contains("\"sellerId\":\"s1\"") && body.contains("\"amount\":940.0"));
        // After the order is created, the screen finishes and hands the result to OrderActivity.
        waitUntil(activity::isFinishing);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("order_confirmation_activity", order.getStringExtra("callingActivity"));
        // A COD order is opened with its payment still pending.
        assertTrue(order.getStringExtra("orderData").contains("\"paymentStatus\":\"pending\""));
    }

    @Test
    public void razorpayWithoutAMerchantKeyLeavesTheOrderUnpaid() {
        // Razorpay (served) reads its merchant key from the manifest; none is set here, so
        // Checkout.open refuses, the app logs it, and no payment page and no order follow.
        OrderConfirmationActivity activity = summary("shop");
        pay(activity, "Netbanking");
        idle(200);
        // Drains every activity started for a result; none may belong to the Razorpay SDK.
        for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
             started != null; started = shadowOf(activity).getNextStartedActivityForResult()) {
            assertFalse(started.intent.getComponent().getClassName().startsWith("com.razorpay"));
        }
        assertTrue(App.requests("POST /android/v3/order").isEmpty());
        // The confirm button stays visible, so the order can still be placed with another mode.
        assertTrue(shown(root(activity), R.id.f_oc_confirm_btn));
    }

    @Test
    public void paytmAnswersCancelledAndNoOrderIsMade() {
        OrderConfirmationActivity activity = summary("shop");
        pay(activity, "Paytm");
        waitUntil(() -> App.requests("POST /paytm/generate_checksum").size() == 1);
        // Paytm's cancelled answer arrives only after the checksum request, so the test waits for
        // the toast.
        waitUntil(() -> "Transaction cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(App.requests("POST /android/v3/order").isEmpty());
    }

    @Test
    public void confirmNeedsAPaymentMode() {
        OrderConfirmationActivity activity = summary("shop");
        activity.findViewById(R.id.f_oc_confirm_btn).performClick();
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/v3/order").isEmpty());
    }

    @Test
    public void belowTheMinimumOrderTheServersWarningStopsCheckout() {
        OrderConfirmationActivity activity = summary("shop/below-minimum");
        // The warning text comes from the below-minimum summary answer.
        assertEquals("Minimum order for Mehta Wholesale is ₹1000", text(root(activity), R.id.checkout_warning_text));
        pay(activity, "COD");
        assertEquals("Minimum order for Mehta Wholesale is ₹1000", ShadowToast.getTextOfLatestToast());
        // Waits a little longer, so that a late order request would still be caught by the check
        // below.
        idle(500);
        assertTrue(App.requests("POST /android/v3/order").isEmpty());
    }
}
