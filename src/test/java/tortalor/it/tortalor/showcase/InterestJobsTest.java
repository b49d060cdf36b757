/*
 * Robolectric tests for InterestListActivity, reached through the "interest-list" route after a
 * signed-in launch, with App.backend choosing the fixture set the backend answers from.
 * openInterestList sets the shared activity and list fields, so every test calls it before row,
 * text or dialog. The tests cover the rows grouped under the address and seller, removal through a
 * confirm or sold-out dialog, the empty state, and sending an interest, which posts to the
 * backend, opens the seller's chat and writes chat details to Firebase. Some results arrive off
 * the main thread, so until polls instead of idling once.
 */
package tortalor.it.tortalor.showcase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.showcase.fragments.SellerCheckoutDialog;
import tortalor.it.tortalor.showcase.fragments.WishlistProductSoldOutDialog;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The interest list grouped by seller, and sending the interest to a seller's chat. */
@RunWith(RobolectricTestRunner.class)
public class InterestJobsTest {

    private InterestListActivity activity;
    private RecyclerView list;

    /** Splash, signed in, home, then the "interest-list" route against the given data. */
    private void openInterestList(String data) {
        // The start fixture serves the launch; switching to the test's own set after home is
        // reached means the list screen loads that set.
        App.backend("interest/start");
        App.signIn("JWT search-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        App.backend("interest/" + data);
        DeepLinkRouter.openLink("interest-list", home);
        activity = App.follow(InterestListActivity.class);
        list = (RecyclerView) activity.findViewById(R.id.f_int_list_rv);
        // The list counts as loaded once its loader is hidden; until keeps polling for that.
        until(() -> activity.findViewById(R.id.f_int_list_loader).getVisibility() == View.GONE);
    }

    /**
     * Up to 100 rounds, each advancing the main looper clock by 100 ms so delayed posts fire, then
     * sleeping 20 ms of real time so background threads can finish. That gives 10 s of looper time
     * and about 2 s of real sleep before failing.
     */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared and keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        fail("the app never got there");
    }

    private View row(int position) {
        // Lays the list out at 480 by 4000 pixels and looks the row up by adapter position, not
        // child index; a row outside that height is not bound and fails the assertNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Idling first lets the transaction from the dialog's show() commit, so the fragment is in
        // the manager; the first fragment of the requested type is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static JSONObject lastBody(String methodAndPath) throws Exception {
        // Parses the body of the most recent recorded request for this method and path as JSON,
        // failing when none was made.
        List<Map<String, String>> requests = App.requests(methodAndPath);
        assertTrue("no " + methodAndPath, requests.size() > 0);
        return new JSONObject(requests.get(requests.size() - 1).get("body"));
    }

    private static Object firebaseValue(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        // Reads the path once through a single-value listener, and idling the main looper delivers
        // the callback; the result stays null if nothing arrives or the read is cancelled.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example").child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value.set(snapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    // Interest list

    @Test
    public void interestListIsGroupedBySellerUnderTheAddress() {
        openInterestList("list");
        // The list fixture gives ten rows. Position 0 holds the address, 2 and 7 the seller
        // headers, 3 and 4 products, and 5 and 9 the seller footers.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Asha Traders", text(0, R.id.i_wl_address_name));
        assertEquals("Tata Depot", text(2, R.id.i_wsh_title));
        assertEquals("Tata steel pipe 1in", text(3, R.id.i_wl_prd_title));
        assertEquals("Tata steel pipe 3in", text(4, R.id.i_wl_prd_title));
        assertEquals(activity.getString(R.string.submit_interest), text(5, R.id.i_wsf_submit_text));
        assertEquals("Jindal Depot", text(7, R.id.i_wsh_title));
        // A seller with no minimum order and no delivery charge shows no info line.
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.i_wsf_info).getVisibility());
        assertEquals(View.GONE, row(9).findViewById(R.id.i_wsf_info).getVisibility());

        // The toolbar search looks in the showcase.
        activity.findViewById(R.id.a_int_list_toolbar_search).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isShowcase", false));
    }

    @Test
    public void removingAnInterestAsksFirstThenPostsItsId() throws Exception {
        openInterestList("list");
        // Removing opens ConfirmDialog, and nothing is posted until its positive button is
        // pressed; the list then drops from 10 to 6 rows and the request names only w1.
        row(3).findViewById(R.id.i_wl_prd_amount_remove).performClick();
        AlertDialog confirm = (AlertDialog) dialog(tortalor.it.tortalor.common.dialogs.ConfirmDialog.class).getDialog();
        assertTrue(App.requests("POST /android/remove-wishlist").isEmpty());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("[\"w1\"]", lastBody("POST /android/remove-wishlist").getJSONArray("ids").toString());
        assertEquals(activity.getString(R.string.removed_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soldOutItemsMustBeRemovedBeforeGoingOn() throws Exception {
        openInterestList("soldout");
        WishlistProductSoldOutDialog soldOut = dialog(WishlistProductSoldOutDialog.class);
        assertEquals(activity.getString(R.string.this_item_is_out_of_stock),
                ((TextView) soldOut.getDialog().findViewById(R.id.df_wpso_desc)).getText().toString());
        // A full back key press, down then up, leaves the sold-out dialog showing, so only its
        // remove button moves on.
        soldOut.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        soldOut.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(soldOut.getDialog().isShowing());

        // Remove posts the sold-out item's id, w3, and the list drops to six rows.
        soldOut.getDialog().findViewById(R.id.df_wpso_remove_btn).performClick();
        until(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("[\"w3\"]", lastBody("POST /android/remove-wishlist").getJSONArray("ids").toString());
    }

    @Test
    public void emptyInterestListInvitesToShop() {
        openInterestList("empty");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.f_int_list_empty).getVisibility());
        assertEquals(activity.getString(R.string.your_interest_list_is_empty),
                ((TextView) activity.findViewById(R.id.v_em_title)).getText().toString());
        // The empty state's button starts an activity with the url "showcase/home".
        activity.findViewById(R.id.v_em_action_btn).performClick();
        Intent showcase = shadowOf(activity).getNextStartedActivity();
        assertEquals("showcase/home", showcase.getStringExtra("url"));
    }

    // Sending the interest

    @Test
    public void sendingInterestOpensTheSellersChatWithTheProducts() throws Exception {
        openInterestList("list");
        // Row 5 is the Tata Depot footer; its submit button opens SellerCheckoutDialog, whose text
        // ends with that seller's name.
        row(5).findViewById(R.id.i_wsf_submit_btn).performClick();
        SellerCheckoutDialog checkout = dialog(SellerCheckoutDialog.class);
        assertEquals(activity.getString(R.string.headed_to_chat_room) + " Tata Depot",
                ((TextView) checkout.getDialog().findViewById(R.id.df_int_con_desc)).getText().toString());

        checkout.getDialog().findViewById(R.id.df_int_con_confirm_btn).performClick();
        // Confirming posts the interest for seller s2 at address a1 and finishes the list once the
        // chat has been started.
        until(activity::isFinishing);

        JSONObject body = lastBody("POST /android/interest");
        assertEquals("s2", body.getString("sellerId"));
        assertEquals("a1", body.getString("addressId"));

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("interest_77", chat.getStringExtra("chatKey"));
        assertEquals("Interest #77", chat.getStringExtra("chatName"));
        // The chat gets three forwarded messages in order: an address card, an interest card and a
        // text message.
        List<Chat> chats = Parcels.unwrap(chat.getParcelableExtra("chatToForward"));
        assertEquals(3, chats.size());
        assertEquals("address", chats.get(0).cardData.type);
        assertEquals("interest", chats.get(1).cardData.type);
        assertEquals("Please share your best price", chats.get(2).message);

        // The chat entry is written under both the buyer u1 and the seller s2, with newMessage
        // flagged for the seller.
        assertEquals("Interest #77", firebaseValue("example-app-demo/chatDetails/u1/interest_77/userName"));
        assertEquals(Boolean.TRUE, firebaseValue("example-app-demo/chatDetails/s2/interest_77/newMessage"));
        assertEquals("Tata Depot", firebaseValue("example-app-demo/groupDetails/interest_77/users/s2/name"));
    }

    @Test
    public void sendingWithoutAnAddressAsksForOne() {
        openInterestList("noaddress");
        // The address row offers an add button, and submitting with no address only shows a toast;
        // after idling no interest request has been made.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.i_wl_address_add_btn).getVisibility());
        row(4).findViewById(R.id.i_wsf_submit_btn).performClick();
        assertEquals(activity.getString(R.string.please_select_an_address), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.requests("POST /android/interest").isEmpty());
    }
}
