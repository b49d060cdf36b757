/*
 * Robolectric tests that drive the chat feature through its real screens, from the inbox and
 * conversations to media, the offline upload queue, calls, groups, broadcasts, sharing and cards.
 * Each test first seeds the chat database with database(...) or a helper built on it, then reaches
 * the screen under test through openInbox or openRaviChat, acts on views, and checks both what the
 * screen shows (rows, texts) and what was stored (valueAt, messages, stored files). Seeding has to
 * come before a screen opens, so that the screen's first load already finds the data. App.settle
 * follows each click, so that the work and requests it starts have finished before anything is
 * checked. The helpers keep no fields, so no state is shared between tests.
 */
package tortalor.it.tortalor.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.activities.ChatSelectionActivity;
import tortalor.it.tortalor.chat.activities.CreateGroupActivity;
import tortalor.it.tortalor.chat.activities.CreateGroupNameActivity;
import tortalor.it.tortalor.chat.activities.ExpandPhotoActivity;
import tortalor.it.tortalor.chat.activities.GroupMembersActivity;
import tortalor.it.tortalor.chat.activities.ShareToChatActivity;
import tortalor.it.tortalor.chat.fragments.GroupMemberActionsFragment;
import tortalor.it.tortalor.chat.fragments.RecordAudioDialogFragment;
import tortalor.it.tortalor.chat.services.RecordAudioService;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.services.ChatUploadSyncService;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.twilio.VoiceCallActivity;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.ClickableLinkSpan;
import tortalor.it.tortalor.utils.FileHashUtils;
import tortalor.it.tortalor.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.testing.App.valueAt;

/** Chat inbox, conversation, media, sync, calls, groups, sharing and cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatJobsTest {

    /** Signed-in start (user u1) through Splash and home, then the home's Chat button. */
    private ChatSelectionActivity openInbox() {
        // Sets up the backend profile, the sign-in and the launch in this order, the same order
        // the share test repeats by hand, so that the start passes Splash and lands on the
        // signed-in home screen.
        App.backend("chat");
        App.signIn("JWT chat-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        // The home's bottom navigation Chat button is the route into the inbox. App.follow then
        // returns the activity that this click started.
        home.findViewById(R.id.ae_bottom_nav_btn_chat).performClick();
        ChatSelectionActivity inbox = App.follow(ChatSelectionActivity.class);
        // Lets the inbox's first database reads and backend requests finish before the caller
        // inspects its lists.
        App.settle();
        return inbox;
    }

    /** Writes values at paths below the chat database's root, as the app's multi-path updates do. */
    private static void database(Object... pathsAndValues) {
        // Pairs the arguments as path, value, path, value. An odd count makes the last
        // pathsAndValues[i + 1] throw ArrayIndexOutOfBoundsException, and a key that is not a
        // String throws ClassCastException.
        Map<String, Object> updates = new HashMap<>();
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            updates.put((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        // Sends all pairs in one updateChildren call, so they are written together. A null value
        // removes that child, which is how the leave test takes away u1's isAdmin flag.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example").updateChildren(updates);
    }

    /**
     * Collects texts depth first, in child order. Visibility is checked on each TextView alone,
     * not on its ancestors. Buttons and EditTexts are TextView subclasses, so their texts are
     * collected too.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A GONE or INVISIBLE TextView adds nothing, so empty-state labels and hidden badges stay
        // out of the row texts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The texts of each row the list shows (the screen is tall enough for every row). */
    private static List<List<String>> rows(RecyclerView list) {
        // Drains the main looper first, so that pending adapter updates and layout passes have
        // bound the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> rows = new ArrayList<>();
        // Only attached children are read, so a row scrolled off screen is missing. This is why
        // the class runs on a 1600dp-high screen, and the scroll test lowers it on purpose.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Clicks the row of a list whose texts include the given one (its root view, as a tap does). */
    private static void tapRow(RecyclerView list, String text) {
        // Called only for its side effect of idling the looper, so that the children walked below
        // are the current rows. Its result is discarded.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // Clicks the row's root view when that root has its own listener, and the row
                // itself otherwise, matching whichever view the adapter wired the tap to.
                View root = row.findViewById(R.id.v_chat_row_root);
                (root != null && root.hasOnClickListeners() ? root : row).performClick();
                return;
            }
        }
        // Reached when no attached row has the text. The message lists the rows so that a failure
        // shows what the screen held.
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /** A 1:1 chat of u1 with Ravi Stores (u2) as its inbox entry, with no message yet. */
    private static final String RAVI_CHAT = "1on1u1u2";

    /**
     * Writes the chat only under u1's details. Tests that later read u2's side rely on the app
     * writing it. The timestamp is the current time, so this chat sorts as recent.
     */
    private static void raviChatInInbox(String lastMessage, boolean unread) {
        // Detail entries live at CHAT_DETAILS_NODE/owner id/chat key, and each of the two sides of
        // a chat has its own entry.
        String details = ChatActivity.CHAT_DETAILS_NODE + "/u1/" + RAVI_CHAT;
        database(details + "/userName", "Ravi Stores", details + "/userId", "u2", details + "/newMessage", unread,
                details + "/lastMessage/message", lastMessage, details + "/lastMessage/timestamp", System.currentTimeMillis());
    }

    @Test
    public void inboxListsChatsWithLastMessageUnreadMarkAndRetailers() {
        raviChatInInbox("Is the rice in stock?", true);
        ChatSelectionActivity inbox = openInbox();

        RecyclerView chats = inbox.findViewById(R.id.f_chat_list_rv);
        List<List<String>> rows = rows(chats);
        // Two rows: the seeded chat, and the store manager chat, which the app adds on its own
        // without any seeding.
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).containsAll(Arrays.asList("Ravi Stores", "Is the rice in stock?")));
        // The red dot shows because the seeded newMessage is true. The search test seeds false for
        // the same chat.
        assertEquals(View.VISIBLE, chats.getChildAt(0).findViewById(R.id.v_chat_row_red_dot).getVisibility());
        // the store manager chat is made sure of, on both sides
        assertTrue(rows.get(1).contains("Super Store Manager"));
        // The app also writes the manager's side of that chat, named after the signed-in user.
        // This shows it is written for both participants.
        assertEquals("Asha", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/5b6d8ff36aa92849481b59fe/1on15b6d8ff36aa92849481b59feu1/userName"));

        // a user allowed retailer chat gets the retailers tab, from the backend
        ViewPager pager = inbox.findViewById(R.id.a_chat_sel_pager);
        // Page 1 of the pager is the retailers tab. Switching to it triggers the backend request
        // counted below.
        pager.setCurrentItem(1);
        App.settle();
        // Exactly one request shows the tab loads its retailers once, not once per settle or per
        // rebind.
        assertEquals(1, App.requests("GET /android/v2/get-retailer-chat").size());
        List<List<String>> retailers = rows((RecyclerView) inbox.findViewById(R.id.f_retailer_list_retailers_rv));
        // The retailer rows keep the backend's order, and each row shows a distance text next to
        // the name.
        assertTrue(retailers.toString(), retailers.get(0).containsAll(Arrays.asList("Ravi Stores", "2 km")));
        assertTrue(retailers.get(1).contains("Meena Mart"));
    }

    @Test
    public void messageSentAppearsInConversationAndInboxLastMessage() {
        // An empty last message ensures that the inbox text checked at the end can only come from
        // the message sent here.
        raviChatInInbox("", false);
        ChatSelectionActivity inbox = openInbox();
        tapRow((RecyclerView) inbox.findViewById(R.id.f_chat_list_rv), "Ravi Stores");
        ChatActivity chat = App.follow(ChatActivity.class);
        App.settle();
        assertEquals("Ravi Stores", ((TextView) chat.findViewById(R.id.a_chat_toolbar_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.a_chat_message_et)).setText("Do you have basmati?");
        chat.findViewById(R.id.a_chat_send_btn).performClick();
        App.settle();

        List<List<String>> conversation = rows((RecyclerView) chat.findViewById(R.id.a_chat_recycler_view));
        // Row 0 is the date header and row 1 is the sent message. startsWith leaves room for
        // anything the bubble's first text carries after the message.
        assertEquals("Today", conversation.get(0).get(0));
        assertTrue(conversation.toString(), conversation.get(1).get(0).startsWith("Do you have basmati?"));
        // The input is cleared after a send, so a second tap on the button does not resend the
        // same text.
        assertEquals("", ((EditText) chat.findViewById(R.id.a_chat_message_et)).getText().toString());
        // the peer is told of a new message
        assertEquals(Boolean.TRUE, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u2/" + RAVI_CHAT + "/newMessage"));

        // Finishing the conversation resumes the earlier inbox instance, whose list must now show
        // the new last message without being reopened.
        chat.finish();
        App.settle();
        List<List<String>> inboxRows = rows((RecyclerView) inbox.findViewById(R.id.f_chat_list_rv));
        assertTrue(inboxRows.toString(), inboxRows.toString().contains("Do you have basmati?"));
    }

    /**
     * Needs raviChatInInbox (or other seeding of that row) first, or tapRow throws because no row
     * shows the name.
     */
    private ChatActivity openRaviChat() {
        ChatSelectionActivity inbox = openInbox();
        tapRow((RecyclerView) inbox.findViewById(R.id.f_chat_list_rv), "Ravi Stores");
        ChatActivity chat = App.follow(ChatActivity.class);
        App.settle();
        return chat;
    }

    /** The messages of a chat in the database, by key. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> messages(String chatKey) {
        // Returns an empty map when the chat has no messages node. Children that are not maps are
        // skipped. Keys are message keys, which are the timestamps in the tests' own seeded
        // messages.
        Map<String, Map<String, Object>> found = new HashMap<>();
        Object all = valueAt(ChatActivity.CHAT_MESSAGES_NODE + "/" + chatKey);
        if (all instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) all).entrySet()) {
                if (e.getValue() instanceof Map) {
                    found.put(e.getKey(), (Map<String, Object>) e.getValue());
                }
            }
        }
        return found;
    }

    /**
     * Creates missing parent folders and overwrites any existing file. The content is written as
     * UTF-8, so a later hash or byte comparison sees exactly these bytes.
     */
    private static File file(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static File stored(String path) {
        // The tests expect an upload to a storage path to appear under the app's files folder at
        // firebase-storage/ plus that path, with the file's file: URI as its download url.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/" + path);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedPdfIsStoredAndSentWithItsDownloadUrlAndMd5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        ChatActivity chat = openRaviChat();
        // Storage is granted before the tap, so the attach button goes straight to the picker
        // rather than asking for the permission as the refusal test does.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pdf = file(app.getCacheDir(), "pricelist.pdf", "%PDF-1.4 rice 50kg 2400");

        chat.findViewById(R.id.a_chat_attach_doc).performClick();
        // The picker is started as a chooser, so the PDF type is read from the intent wrapped in
        // EXTRA_INTENT rather than from the outer intent.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("application/pdf", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Delivers the picked file back to the chat as a successful result, the way the system
        // would after a pick.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        App.settle();

        // Documents are stored under the chat's messages path in a Document folder, keeping their
        // picked file name.
        File stored = stored(ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/Document/pricelist.pdf");
        assertTrue(stored.isFile());
        // The chat had no messages before, so the first message found is the one this upload sent.
        Map<String, Object> media = (Map<String, Object>) messages(RAVI_CHAT).values().iterator().next().get("media");
        assertEquals(Uri.fromFile(stored).toString(), media.get("url"));
        assertEquals("Document", media.get("type"));
        assertEquals("pricelist.pdf", media.get("name"));
        // The md5 sent is the picked file's hash, computed the way FileHashUtils computes it,
        // which is what the download test compares copies against.
        assertEquals(FileHashUtils.computeHash(pdf), media.get("md5"));
        assertTrue(rows((RecyclerView) chat.findViewById(R.id.a_chat_recycler_view)).toString().contains("pricelist.pdf"));
        assertEquals("Document", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u1/" + RAVI_CHAT + "/lastMessage/media/type"));
    }

    @Test
    public void queuedMediaIsUploadedAndSentWhenTheInboxResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        // The queued time lies one second ahead, so it cannot collide with any timestamp taken
        // while the test runs. The sent message is looked up under this value below.
        long queuedAt = System.currentTimeMillis() + 1000;
        File photo = file(app.getCacheDir(), "shelf.jpg", "jpeg bytes");
        List<Chat> queued = new ArrayList<>();
        queued.add(new Chat(new Chat.ChatMedia("Image", "shelf.jpg", photo.getPath(), "640x480"), "u1", queuedAt));
        // The second entry names a file that is never created, so its upload cannot happen.
        queued.add(new Chat(new Chat.ChatMedia("Image", "gone.jpg", new File(app.getCacheDir(), "gone.jpg").getPath(), "640x480"), "u1", queuedAt + 1));
        // Puts both entries in the saved queue under the chat's key before the inbox opens.
        AppPrefs.getInstance().saveUnsyncedChats(app, RAVI_CHAT, queued);

        openInbox();
        // Opening the inbox is what starts the sync service. Robolectric only records the start,
        // so the test builds the service from that intent and runs its command itself.
        Intent started = startedService(ChatUploadSyncService.class);
        Robolectric.buildService(ChatUploadSyncService.class, started).create().startCommand(0, 1);
        App.settle();

        // Queued images are stored straight under the chat's messages path, without the Document
        // or Image folder the other upload paths use.
        File stored = stored(ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/shelf.jpg");
        assertTrue(stored.isFile());
        Map<String, Map<String, Object>> sent = messages(RAVI_CHAT);
        // One message, because the entry whose file is gone is not sent.
        assertEquals(1, sent.size());
        // The message key is the queued entry's own timestamp, so a retried upload reuses the same
        // key.
        assertEquals(Uri.fromFile(stored).toString(), ((Map<?, ?>) sent.get(String.valueOf(queuedAt)).get("media")).get("url"));
        // the chat whose file is gone is dropped from the queue with the sent one
        assertTrue(AppPrefs.getInstance().getAllUnsyncedChats(app).isEmpty());
    }

    @Test
    public void voiceCallOpensTheCallScreenThatJoinsTheChatRoom() {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        // Version 76 of u2's app is enough for the call icons to show. The old-app test writes 70
        // and finds them gone.
        database("appVersion/u2", 76);
        ChatActivity chat = openRaviChat();
        View voice = chat.findViewById(R.id.a_chat_toolbar_call_icon);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // With the microphone already granted, the tap starts the call screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        voice.performClick();
        VoiceCallActivity call = App.follow(VoiceCallActivity.class);
        assertEquals(RAVI_CHAT, call.getIntent().getStringExtra("roomName"));
        // The call extras are strings: videoCall is "false" here and "true" for the video icon.
        assertEquals("false", call.getIntent().getStringExtra("videoCall"));
        assertEquals("Ravi Stores", ((TextView) call.findViewById(R.id.a_vc_called_name)).getText().toString());
        App.settle();
        // The call screen asks the backend for a call token once. The refused-camera test checks
        // that no such request is made.
        assertEquals(1, App.requests("GET /android/user/generate-twilio-token").size());
        assertEquals("Ringing…", ((TextView) call.findViewById(R.id.a_vc_status)).getText().toString());

        // Hanging up finishes the call screen right away, with no confirmation step.
        call.findViewById(R.id.a_vc_hang_up).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void supportChatDialsTheSupportPhoneInstead() {
        Application app = RuntimeEnvironment.getApplication();
        // No seeding is needed, because the manager chat the app creates is the support chat.
        ChatSelectionActivity inbox = openInbox();
        tapRow((RecyclerView) inbox.findViewById(R.id.f_chat_list_rv), "Super Store Manager");
        ChatActivity chat = App.follow(ChatActivity.class);
        App.settle();

        chat.findViewById(R.id.a_chat_toolbar_call_icon).performClick();
        // The support chat's call icon starts a phone dialer with the support number instead of an
        // in-app call. ACTION_DIAL only fills in the dialer and needs no call permission.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.support_phone_num), dial.getDataString());
    }

    /** The row of a list that holds a view with the given id. */
    private static View withView(RecyclerView list, int id) {
        // Idles and lays out the list first, then returns the first attached row holding the id.
        // The caller searches that row again for the view itself.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        // The error names the view by its resource entry name and lists the row texts.
        throw new AssertionError("no row holds " + list.getResources().getResourceEntryName(id) + " in " + rows(list));
    }

    /** Answers yes in the ConfirmDialog the activity shows. */
    private static void confirm(FragmentActivity activity) {
        // Settles first, so that the dialog fragment has been added and its dialog is shown before
        // its button is looked up.
        App.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                ((AlertDialog) ((ConfirmDialog) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new AssertionError("no confirmation was asked");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupIsCreatedForTheChosenRetailersAndListedInTheInbox() {
        ChatSelectionActivity inbox = openInbox();
        shadowOf(inbox).clickMenuItem(R.id.menu_chat_selection_create_group);
        CreateGroupActivity pick = App.follow(CreateGroupActivity.class);
        App.settle();
        // Tapping the button with no one picked is refused with a toast, and no naming screen
        // opens.
        pick.findViewById(R.id.a_create_group_fab).performClick();
        assertEquals("Please select participant", ShadowToast.getTextOfLatestToast());

        RecyclerView retailers = pick.findViewById(R.id.a_create_group_rv);
        // Each tap toggles a retailer's selection, so two taps on different rows select two.
        tapRow(retailers, "Ravi Stores");
        tapRow(retailers, "Meena Mart");
        assertEquals("2 selected", pick.getSupportActionBar().getSubtitle().toString());
        pick.findViewById(R.id.a_create_group_fab).performClick();
        CreateGroupNameActivity naming = App.follow(CreateGroupNameActivity.class);
        assertEquals("Participants: 2", ((TextView) naming.findViewById(R.id.a_cgn_participants_count)).getText().toString());
        // An empty group name is refused by toast. Creation only happens after the name is typed
        // below.
        naming.findViewById(R.id.a_cgn_create_fab).performClick();
        assertEquals("Please enter a group name", ShadowToast.getTextOfLatestToast());

        ((EditText) naming.findViewById(R.id.a_cgn_name)).setText("Rice buyers");
        naming.findViewById(R.id.a_cgn_create_fab).performClick();
        // Creating the group opens a new inbox instance, which must already list the group.
        ChatSelectionActivity newInbox = App.follow(ChatSelectionActivity.class);
        App.settle();
        assertTrue(rows((RecyclerView) newInbox.findViewById(R.id.f_chat_list_rv)).toString().contains("Rice buyers"));

        // u1's keys include 1:1 chat keys and the new group's key. The loop takes a key starting
        // with "-" as the group, the same shape as GROUP below, and a later match would replace an
        // earlier one.
        String groupKey = null;
        for (String key : ((Map<String, Object>) valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u1")).keySet()) {
            if (key.startsWith("-")) {
                groupKey = key;
            }
        }
        Map<String, Object> users = (Map<String, Object>) valueAt(ChatActivity.GROUP_DETAILS_NODE + "/" + groupKey + "/users");
        // The members are the creator plus the two picked retailers, so u1 is added without being
        // picked.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u3")), users.keySet());
        // The creator is made admin. This is the flag the member screen reads for its admin texts.
        assertEquals(Boolean.TRUE, ((Map<String, Object>) users.get("u1")).get("isAdmin"));
        assertEquals("Rice buyers", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u3/" + groupKey + "/userName"));
        // Every member gets a detail entry named after the group, with the unread flag set.
        assertEquals(Boolean.TRUE, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u3/" + groupKey + "/newMessage"));
    }

    /** A group of u1 (admin) with Ravi Stores and Meena Mart, as CreateGroupNameActivity writes it. */
    private static final String GROUP = "-Mgroup1";

    /**
     * Writes the group as the creation flow does: names, ids and join times for three members,
     * with u1 as admin. Join times differ by one millisecond, so the members have a fixed order.
     */
    private static void riceBuyersGroup() {
        long now = System.currentTimeMillis();
        String group = ChatActivity.GROUP_DETAILS_NODE + "/" + GROUP;
        database(group + "/name", "Rice buyers",
                group + "/users/u1/name", "Asha", group + "/users/u1/id", "u1", group + "/users/u1/isAdmin", true, group + "/users/u1/addedAt", now,
                group + "/users/u2/name", "Ravi Stores", group + "/users/u2/id", "u2", group + "/users/u2/addedAt", now + 1,
                group + "/users/u3/name", "Meena Mart", group + "/users/u3/id", "u3", group + "/users/u3/addedAt", now + 2);
        // Each member, u1 included, gets a detail entry, so the group shows in u1's inbox and can
        // be opened.
        for (String member : new String[]{"u1", "u2", "u3"}) {
            String details = ChatActivity.CHAT_DETAILS_NODE + "/" + member + "/" + GROUP;
            database(details + "/userName", "Rice buyers", details + "/newMessage", false,
                    details + "/lastMessage/message", "", details + "/lastMessage/timestamp", now);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adminRemovesAMemberAfterConfirming() {
        riceBuyersGroup();
        ChatSelectionActivity inbox = openInbox();
        tapRow((RecyclerView) inbox.findViewById(R.id.f_chat_list_rv), "Rice buyers");
        ChatActivity chat = App.follow(ChatActivity.class);
        App.settle();
        // Tapping the title area of a group chat opens its member list.
        chat.findViewById(R.id.a_chat_title_wrapper).performClick();
        GroupMembersActivity members = App.follow(GroupMembersActivity.class);
        App.settle();
        RecyclerView list = members.findViewById(R.id.a_group_sel_recyclerview);
        // Three rows, one for each seeded member.
        assertEquals(3, rows(list).size());
        // An admin sees the delete wording and the add-member button. The leave test checks the
        // member's versions.
        assertEquals("Exit & delete group", ((TextView) members.findViewById(R.id.a_group_sel_exit_text)).getText().toString());
        assertEquals(View.VISIBLE, members.findViewById(R.id.a_group_sel_add_member).getVisibility());

        tapRow(list, "Ravi Stores");
        App.settle();
        // Keeps the last GroupMemberActionsFragment found. If none were shown, actions stays null
        // and the next line throws.
        GroupMemberActionsFragment actions = null;
        for (Fragment fragment : members.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupMemberActionsFragment) {
                actions = (GroupMemberActionsFragment) fragment;
            }
        }
        // Removal is only written after the confirmation dialog is answered yes.
        actions.getView().findViewById(R.id.f_gma_remove).performClick();
        confirm(members);
        App.settle();

        String member = ChatActivity.GROUP_DETAILS_NODE + "/" + GROUP + "/users/u2";
        // The removed member is flagged in the group, not deleted from it.
        assertEquals(Boolean.TRUE, valueAt(member + "/removed"));
        // The removed member's detail entry for the group is deleted, so the group leaves their
        // inbox.
        assertEquals(null, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u2/" + GROUP));
        // Members still in the group are marked unread, because the removal posts an announcement
        // message.
        assertEquals(Boolean.TRUE, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u3/" + GROUP + "/newMessage"));
        boolean announced = false;
        for (Map<String, Object> message : messages(GROUP).values()) {
            announced |= "Ravi Stores was removed".equals(message.get("announcement"));
        }
        assertTrue(announced);
        List<List<String>> left = rows(list);
        // The open member list drops the removed member without being reopened.
        assertEquals(2, left.size());
        assertTrue(!left.toString().contains("Ravi Stores"));
    }

    @Test
    public void textSharedFromAnotherAppIsSentToTheChosenRetailer() {
        raviChatInInbox("", false);
        // Starts signed in but stops at the home screen, so the share picker has to load the chats
        // itself instead of reusing an open inbox.
        App.backend("chat");
        App.signIn("JWT chat-user");
        App.launch();
        App.follow(ExploreActivity.class);

        Application app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: tortalor://product/p1");
        // The manifest resolves a plain-text ACTION_SEND to ShareToChatActivity, which makes the
        // app a share target for text.
        ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(ShareToChatActivity.class.getName(), target.activityInfo.name);
        // Made explicit from the resolved class, so App.open starts exactly that activity.
        share.setClassName(app, target.activityInfo.name);
        ShareToChatActivity picker = (ShareToChatActivity) App.open(share);
        App.settle();
        RecyclerView list = picker.findViewById(R.id.a_stc_rv);
        List<List<String>> rows = rows(list);
        assertTrue(rows.toString(), rows.toString().contains("Recent Chats"));
        assertTrue(rows.toString(), rows.toString().contains("Other Retailers"));
        // Ravi is among the recent chats, so he is not listed again among the retailers
        assertEquals(rows.toString(), 1, rows.toString().split("Ravi Stores", -1).length - 1);

        tapRow(list, "Meena Mart");
        // Sending to the picked chat needs the confirmation. The chat screen only opens after it.
        confirm(picker);
        ChatActivity chat = App.follow(ChatActivity.class);
        // The chat key is built from both user ids, so picking u3 from u1's side gives "1on1u1u3".
        assertEquals("1on1u1u3", chat.getIntent().getStringExtra("chatKey"));
        App.settle();

        Map<String, Map<String, Object>> sent = messages("1on1u1u3");
        assertEquals(1, sent.size());
        assertEquals("Look: tortalor://product/p1", sent.values().iterator().next().get("message"));
        // The new chat's entry on the receiver's side is named after the sender.
        assertEquals("Asha", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u3/1on1u1u3/userName"));
        assertTrue(rows((RecyclerView) chat.findViewById(R.id.a_chat_recycler_view)).toString().contains("Look: tortalor://product/p1"));
    }

    @Test
    public void selectedMessagesAreForwardedFromAConversation() {
        raviChatInInbox("Rice is 2400 a bag", false);
        // Keys at+0 to at+3 rise by one, so the offers are listed oldest first. Starting five
        // seconds ago keeps them older than anything the test sends.
        long at = System.currentTimeMillis() - 5000;
        List<String> offers = Arrays.asList("Wheat is 1800 a bag", "Dal is 900 a bag", "Sugar is 1500 a bag", "Rice is 2400 a bag");
        for (int i = 0; i < offers.size(); i++) {
            String message = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/" + (at + i);
            database(message + "/authorKey", "u2", message + "/message", offers.get(i), message + "/timestamp", at + i);
        }
        ChatActivity chat = openRaviChat();
        RecyclerView conversation = chat.findViewById(R.id.a_chat_recycler_view);
        rows(conversation);
        // a long press selects the first message, a tap each further one: four chats are forwarded at once
        conversation.getChildAt(1).performLongClick();
        for (int i = 2; i <= offers.size(); i++) {
            conversation.getChildAt(i).performClick();
        }
        // The forward icon only shows while messages are selected.
        View forward = chat.findViewById(R.id.a_chat_toolbar_fwd);
        assertEquals(View.VISIBLE, forward.getVisibility());

        forward.performClick();
        ShareToChatActivity picker = App.follow(ShareToChatActivity.class);
        App.settle();
        tapRow((RecyclerView) picker.findViewById(R.id.a_stc_rv), "Meena Mart");
        confirm(picker);
        App.follow(ChatActivity.class);
        App.settle();
        Map<String, Map<String, Object>> sent = messages("1on1u1u3");
        Set<Object> arrived = new HashSet<>();
        for (Map<String, Object> each : sent.values()) {
            arrived.add(each.get("message"));
        }
        // Compared as sets, because message keys and arrival order in the new chat are not what is
        // checked, only that each offer arrived once.
        assertEquals(sent.toString(), new HashSet<Object>(offers), arrived);
    }

    /** Messages from Ravi Stores carrying the four kinds of card. */
    private static long cardsFromRavi() {
        // Ten seconds back, with keys at to at+3, so the cards come in the order order, products,
        // interest, rating. The caller uses the returned time to reach the rating card at at+3.
        long at = System.currentTimeMillis() - 10000;
        String base = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/";
        database(base + at + "/authorKey", "u2", base + at + "/timestamp", at, base + at + "/cardData/type", "order", base + at + "/cardData/orderId", "o77",
                base + (at + 1) + "/authorKey", "u2", base + (at + 1) + "/timestamp", at + 1, base + (at + 1) + "/cardData/type", "products", base + (at + 1) + "/cardData/productIds", Arrays.asList("p1"),
                base + (at + 2) + "/authorKey", "u2", base + (at + 2) + "/timestamp", at + 2, base + (at + 2) + "/cardData/type", "interest", base + (at + 2) + "/cardData/interestId", "i9",
                base + (at + 3) + "/authorKey", "u2", base + (at + 3) + "/timestamp", at + 3, base + (at + 3) + "/cardData/type", "rating", base + (at + 3) + "/cardData/ratingReasons", Arrays.asList("Late", "Damaged"));
        return at;
    }

    @Test
    public void cardsLoadTheirOrderProductsAndInterestAndTheRatingIsWritten() {
        raviChatInInbox("", false);
        long at = cardsFromRavi();
        ChatActivity chat = openRaviChat();
        App.settle();
        RecyclerView conversation = chat.findViewById(R.id.a_chat_recycler_view);
        List<List<String>> rows = rows(conversation);
        String all = rows.toString();
        assertTrue(all, all.contains("Order ID #o77"));
        assertTrue(all, all.contains("Shipped"));
        // Each card fetches its own data once: the order summary, the products by POST with the
        // ids in the body, and the interest.
        assertEquals(1, App.requests("GET /android/order/o77/summary").size());
        assertEquals(1, App.requests("POST /android/products").size());
        assertTrue(App.requests("POST /android/products").get(0).get("body").contains("p1"));
        assertEquals(1, App.requests("GET /android/interest/i9").size());
        assertTrue(all, all.contains("Basmati Rice 25kg"));
        // The 10 is the showcase item's quantity, which the reply test later reads back from the
        // sent reply as 10.
        assertTrue(all, all.contains("10"));

        // the order card tracks the order's shipments
        withView(conversation, R.id.v_coc_track_btn).findViewById(R.id.v_coc_track_btn).performClick();
        Intent track = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("o77", track.getStringExtra("orderId"));
        assertEquals("shipments", track.getStringExtra("page"));

        // the rating card: a tap on the fifth star is stored, and the list then shows the answered card
        View rating = withView(conversation, R.id.v_crc_stars_container);
        ((ViewGroup) rating.findViewById(R.id.v_crc_stars_container)).getChildAt(4).findViewById(R.id.v_rating_star_icon).performClick();
        App.settle();
        String card = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/" + (at + 3) + "/cardData";
        // Integers come back from the database as Long, hence 5L rather than 5.
        assertEquals(5L, valueAt(card + "/rating"));
        View answered = withView(conversation, R.id.v_crc_stars_container);
        assertEquals("Thank you for your response", ((TextView) answered.findViewById(R.id.v_crc_title)).getText().toString());
        ViewGroup stars = answered.findViewById(R.id.v_crc_stars_container);
        for (int i = 0; i < 5; i++) {
            // An answered card colours every star up to the stored rating golden, here all five.
            assertEquals(chat.getColor(R.color.golden), ((TextView) stars.getChildAt(i).findViewById(R.id.v_rating_star_icon)).getCurrentTextColor());
        }
        // The answered card hides its response area, so no reasons can be picked after rating.
        assertEquals(View.GONE, answered.findViewById(R.id.v_crc_response_container).getVisibility());
        // a rating is given once: a later tap on the answered card changes nothing
        stars.getChildAt(0).findViewById(R.id.v_rating_star_icon).performClick();
        App.settle();
        assertEquals(5L, valueAt(card + "/rating"));
        assertNull(valueAt(card + "/response"));
    }

    /**
     * The shorter 700dp screen cannot show every row at once, so scrolling has to rebind recycled
     * card holders.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void cardsScrolledIntoViewShowTheirOwnOrderInterestAndRating() {
        raviChatInInbox("", false);
        long at = cardsFromRavi();
        String base = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/";
        List<Object> later = new ArrayList<>();
        // Sixteen plain messages, at+4 to at+19, put a screenful of rows between the first cards
        // and a second set.
        for (int i = 4; i < 20; i++) {
            later.addAll(Arrays.asList(base + (at + i) + "/authorKey", "u2", base + (at + i) + "/timestamp", at + i, base + (at + i) + "/message", "Message " + i));
        }
        // A second order, interest and rating card follow. This rating card is stored already
        // answered with 4, so it shows the thank-you title.
        later.addAll(Arrays.asList(base + (at + 20) + "/authorKey", "u2", base + (at + 20) + "/timestamp", at + 20, base + (at + 20) + "/cardData/type", "order", base + (at + 20) + "/cardData/orderId", "o78",
                base + (at + 21) + "/authorKey", "u2", base + (at + 21) + "/timestamp", at + 21, base + (at + 21) + "/cardData/type", "interest", base + (at + 21) + "/cardData/interestId", "i10",
                base + (at + 22) + "/authorKey", "u2", base + (at + 22) + "/timestamp", at + 22, base + (at + 22) + "/cardData/type", "rating", base + (at + 22) + "/cardData/rating", 4));
        // All later messages go in one multi-path write, flattened into the varargs.
        database(later.toArray());
        ChatActivity chat = openRaviChat();
        RecyclerView conversation = chat.findViewById(R.id.a_chat_recycler_view);
        // scrolling from one end to the other hands the holders of the cards there to the cards here
        while (conversation.canScrollVertically(-1)) {
            conversation.scrollBy(0, -200);
            App.settle();
        }
        assertTrue(rows(conversation).toString(), rows(conversation).toString().contains("Order ID #o77"));
        ((RecyclerView) withView(conversation, R.id.i_csp_rv).findViewById(R.id.i_csp_rv)).getChildAt(0).findViewById(R.id.i_cspe_reply).performClick();
        assertEquals("Basmati Rice 25kg", ((TextView) chat.findViewById(R.id.a_chat_reply_title)).getText().toString());
        // Scrolls to the bottom the same way, so the holders used at the top are recycled for the
        // later cards.
        while (conversation.canScrollVertically(1)) {
            conversation.scrollBy(0, 200);
            App.settle();
        }
        String bottom = rows(conversation).toString();
        assertTrue(bottom, bottom.contains("Order ID #o78") && bottom.contains("Toor Dal 5kg") && bottom.contains("Thank you for your response"));
        // None of the top cards' content may remain at the bottom. This catches a recycled holder
        // that still shows its earlier card, including the unanswered rating title.
        assertFalse(bottom, bottom.contains("Order ID #o77") || bottom.contains("Basmati Rice 25kg") || bottom.contains(chat.getString(R.string.chat_rating_title)));
        ((RecyclerView) withView(conversation, R.id.i_csp_rv).findViewById(R.id.i_csp_rv)).getChildAt(0).findViewById(R.id.i_cspe_reply).performClick();
        assertEquals("Toor Dal 5kg", ((TextView) chat.findViewById(R.id.a_chat_reply_title)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyToAShowcaseItemSendsTheItemWithTheMessage() {
        raviChatInInbox("", false);
        cardsFromRavi();
        ChatActivity chat = openRaviChat();
        App.settle();
        RecyclerView conversation = chat.findViewById(R.id.a_chat_recycler_view);
        rows(conversation);
        RecyclerView items = withView(conversation, R.id.i_csp_rv).findViewById(R.id.i_csp_rv);
        // The first showcase item's reply button opens the reply bar above the input.
        items.getChildAt(0).findViewById(R.id.i_cspe_reply).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.a_chat_reply_container).getVisibility());
        assertEquals("Basmati Rice 25kg", ((TextView) chat.findViewById(R.id.a_chat_reply_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.a_chat_message_et)).setText("Can you do 2300?");
        chat.findViewById(R.id.a_chat_send_btn).performClick();
        App.settle();
        // Sending a reply closes the reply bar, so the next message goes out without it.
        assertEquals(View.GONE, chat.findViewById(R.id.a_chat_reply_container).getVisibility());
        Map<String, Object> reply = null;
        for (Map<String, Object> message : messages(RAVI_CHAT).values()) {
            if ("Can you do 2300?".equals(message.get("message"))) {
                reply = (Map<String, Object>) message.get("replyData");
            }
        }
        assertEquals("Basmati Rice 25kg", reply.get("title"));
        // The reply data carries the item's quantity, stored as a Long.
        assertEquals(10L, reply.get("quantity"));
    }

    private static Intent startedService(Class<?> type) {
        // Takes started services off Robolectric's queue one by one until one of the wanted class
        // appears. Services started earlier are consumed and lost to later calls.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(type.getName()));
        // A null intent means the queue ran out before a match, which fails with the service's
        // simple name.
        assertTrue(type.getSimpleName() + " was not started", started != null);
        return started;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recordedVoiceNoteIsStoredAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        // u2's app version must allow voice notes. The old-app test shows 70 is refused.
        database("appVersion/u2", 76);
        ChatActivity chat = openRaviChat();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        // with no text typed, the send button records a voice note
        chat.findViewById(R.id.a_chat_send_btn).performClick();
        App.settle();
        Intent recording = startedService(RecordAudioService.class);
        // The recording service is told in its intent where to write. The test writes there itself
        // after the service runs.
        String path = recording.getStringExtra("filePath");
        // Robolectric does not run started services, so this one is built and run from its intent.
        Robolectric.buildService(RecordAudioService.class, recording).create().startCommand(0, 1);
        file(new File(path).getParentFile(), new File(path).getName(), "aac frames");   // what the microphone recorded
        // Takes the last RecordAudioDialogFragment found. A null here means the recording dialog
        // never opened.
        RecordAudioDialogFragment recorder = null;
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecordAudioDialogFragment) {
                recorder = (RecordAudioDialogFragment) fragment;
            }
        }
        // Stopping the recording reveals the send button. Sending before a stop is not covered
        // here.
        recorder.getView().findViewById(R.id.df_rec_aud_stop_btn).performClick();
        App.settle();
        View send = recorder.getView().findViewById(R.id.df_rec_aud_send_btn);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        App.settle();

        // Voice notes are stored in an Audio folder under the chat's messages path, keeping the
        // recorded file's name.
        File stored = stored(ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/Audio/" + new File(path).getName());
        assertTrue(stored.isFile());
        Map<String, Object> media = (Map<String, Object>) messages(RAVI_CHAT).values().iterator().next().get("media");
        assertEquals("Audio", media.get("type"));
        assertEquals(Uri.fromFile(stored).toString(), media.get("url"));
    }

    @Test
    public void searchFiltersTheChatsByName() {
        raviChatInInbox("Is the rice in stock?", false);
        ChatSelectionActivity inbox = openInbox();
        Toolbar toolbar = inbox.findViewById(R.id.a_chat_sel_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_chat_selection_search).getActionView();
        RecyclerView chats = inbox.findViewById(R.id.f_chat_list_rv);

        // Submits the query. Upper-case "RAVI" still matches, so the filter ignores case, and the
        // manager chat drops out because its name does not match.
        search.setQuery("RAVI", true);
        List<List<String>> found = rows(chats);
        assertEquals(1, found.size());
        assertTrue(found.get(0).contains("Ravi Stores"));

        // With no match, the list is hidden and the no-results view shows in its place.
        search.setQuery("cement", true);
        rows(chats);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.f_chat_list_no_results).getVisibility());
        assertEquals(View.GONE, chats.getVisibility());
    }

    @Test
    public void aNewChatAsksForAFirstTextAndIsCreatedForBothUsersByIt() {
        ChatSelectionActivity inbox = openInbox();
        ((ViewPager) inbox.findViewById(R.id.a_chat_sel_pager)).setCurrentItem(1);
        App.settle();
        tapRow((RecyclerView) inbox.findViewById(R.id.f_retailer_list_retailers_rv), "Meena Mart");
        ChatActivity chat = App.follow(ChatActivity.class);
        App.settle();
        // Opening a chat with someone new only prompts for a first text. Nothing is written to the
        // database until it is sent.
        assertEquals("Please enter your first text to start conversation", ShadowToast.getTextOfLatestToast());
        assertEquals(null, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u1/1on1u1u3"));

        ((EditText) chat.findViewById(R.id.a_chat_message_et)).setText("Hello Meena");
        chat.findViewById(R.id.a_chat_send_btn).performClick();
        App.settle();
        // The first send writes the chat's entry for both users, each named after the other user.
        assertEquals("Meena Mart", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u1/1on1u1u3/userName"));
        assertEquals("Asha", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u3/1on1u1u3/userName"));
        assertEquals("Hello Meena", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u3/1on1u1u3/lastMessage/message"));
        assertTrue(rows((RecyclerView) chat.findViewById(R.id.a_chat_recycler_view)).toString().contains("Hello Meena"));
    }

    @Test
    public void refusedStorageIsExplainedOrLeadsToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        ChatActivity chat = openRaviChat();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        chat.findViewById(R.id.a_chat_attach_doc).performClick();
        // Without the grant, tapping attach asks for storage access before opening a picker.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // With the rationale flag set, a refusal is answered with the explanatory toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The refusal is delivered straight to the activity, as the system would after the
        // request.
        chat.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow access to storage to upload documents", ShadowToast.getTextOfLatestToast());

        // refused for good: the prompt leads to the app's settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        chat.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("Please allow access to storage in settings to upload images or documents."));
        // The prompt's settings button opens this app's details page in the system settings.
        prompt.findViewById(R.id.v_pp_settings_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aDownloadedDocumentIsReusedOnlyWhileItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's shared storage holds the Downloads folder, as the app's file provider expects
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        raviChatInInbox("", false);
        // Ravi's app uploaded the document and sent it
        File original = file(app.getCacheDir(), "ravi/pricelist.pdf", "%PDF-1.4 rice 50kg 2400");
        String path = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/Document/pricelist.pdf";
        // Uploads the document the way the sender's app would, and idles so that the upload task
        // completes before the message points to it.
        FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(original));
        shadowOf(Looper.getMainLooper()).idle();
        long at = System.currentTimeMillis() - 5000;
        String message = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/" + at;
        // The message carries the stored file's URI and the original's md5, which is what the app
        // compares a local copy against.
        database(message + "/authorKey", "u2", message + "/timestamp", at, message + "/media/type", "Document", message + "/media/name", "pricelist.pdf",
                message + "/media/url", Uri.fromFile(stored(path)).toString(), message + "/media/md5", FileHashUtils.computeHash(original));
        // The Downloads folder already holds a file of the same name but older content, so its
        // hash does not match.
        File copy = file(new File(FileUtils.getDownloadDirectory()), "pricelist.pdf", "%PDF-1.4 an older price list");
        ChatActivity chat = openRaviChat();
        RecyclerView conversation = chat.findViewById(R.id.a_chat_recycler_view);

        // a copy that no longer matches is downloaded again
        withView(conversation, R.id.v_cdc_container).findViewById(R.id.v_cdc_container).performClick();
        App.settle();
        assertEquals(FileHashUtils.computeHash(original), FileHashUtils.computeHash(copy));
        // The finished download posts notification id 1 with the completion title.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Download complete", shadowOf(done).getContentTitle().toString());

        // a matching copy is opened as it is
        withView(conversation, R.id.v_cdc_container).findViewById(R.id.v_cdc_container).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aPeerOnAnOldAppGetsNoCallsAndNoVoiceNotes() {
        raviChatInInbox("", false);
        // Version 70 is too old. The call and video icons are hidden, and voice notes are refused.
        database("appVersion/u2", 70);
        ChatActivity chat = openRaviChat();
        assertEquals(View.GONE, chat.findViewById(R.id.a_chat_toolbar_call_icon).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.a_chat_toolbar_video_icon).getVisibility());

        // An empty input turns the send button into the recorder. For an old peer, the app refuses
        // with a toast naming the peer.
        chat.findViewById(R.id.a_chat_send_btn).performClick();
        assertEquals("You can not send audio messages to Ravi Stores because Ravi Stores is still using an older version of our app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberLeavesTheGroupAfterConfirming() {
        riceBuyersGroup();
        // Ravi is the admin here, Asha a member
        database(ChatActivity.GROUP_DETAILS_NODE + "/" + GROUP + "/users/u1/isAdmin", null, ChatActivity.GROUP_DETAILS_NODE + "/" + GROUP + "/users/u2/isAdmin", true);
        ChatSelectionActivity inbox = openInbox();
        tapRow((RecyclerView) inbox.findViewById(R.id.f_chat_list_rv), "Rice buyers");
        App.follow(ChatActivity.class).findViewById(R.id.a_chat_title_wrapper).performClick();
        GroupMembersActivity members = App.follow(GroupMembersActivity.class);
        App.settle();
        // A non-admin gets the plain exit wording and no add-member button.
        assertEquals("Exit group", ((TextView) members.findViewById(R.id.a_group_sel_exit_text)).getText().toString());
        assertEquals(View.GONE, members.findViewById(R.id.a_group_sel_add_member).getVisibility());

        members.findViewById(R.id.a_group_sel_exit_btn).performClick();
        confirm(members);
        // App.settle returns the intent started next, which here must open the inbox.
        assertEquals(ChatSelectionActivity.class.getName(), App.settle().getComponent().getClassName());
        assertTrue(members.isFinishing());
        // Leaving flags u1 as removed in the group, deletes u1's own entry for it, and marks the
        // remaining members unread.
        assertEquals(Boolean.TRUE, valueAt(ChatActivity.GROUP_DETAILS_NODE + "/" + GROUP + "/users/u1/removed"));
        assertEquals(null, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u1/" + GROUP));
        assertEquals(Boolean.TRUE, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u2/" + GROUP + "/newMessage"));
        boolean announced = false;
        for (Map<String, Object> message : messages(GROUP).values()) {
            // The leave announcement carries a left flag, besides the announcement text, as the
            // removal case does not.
            announced |= "Asha left".equals(message.get("announcement")) && Boolean.TRUE.equals(message.get("left"));
        }
        assertTrue(announced);
    }

    @Test
    public void tappingAPhotoOpensItFullScreen() {
        raviChatInInbox("", false);
        long at = System.currentTimeMillis() - 5000;
        String message = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/" + at;
        // An image message with a remote url and its width by height string.
        database(message + "/authorKey", "u2", message + "/timestamp", at, message + "/media/type", "Image",
                message + "/media/url", "https://img.example/shelf.jpg", message + "/media/imageDimen", "640x480");
        ChatActivity chat = openRaviChat();
        withView((RecyclerView) chat.findViewById(R.id.a_chat_recycler_view), R.id.v_cil_image).findViewById(R.id.v_cil_image).performClick();
        ExpandPhotoActivity photo = App.follow(ExpandPhotoActivity.class);
        // The tapped image's url is handed to the full-screen screen as an extra.
        assertEquals("https://img.example/shelf.jpg", photo.getIntent().getStringExtra("imageUrl"));

        // The close button finishes the full-screen screen.
        photo.findViewById(R.id.a_che_close).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void aRefusedCameraEndsAVideoCallBeforeItStarts() {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        database("appVersion/u2", 76);
        ChatActivity chat = openRaviChat();
        // Only the microphone is granted, so the video call screen still has to ask for the
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        chat.findViewById(R.id.a_chat_toolbar_video_icon).performClick();
        VoiceCallActivity call = App.follow(VoiceCallActivity.class);
        assertEquals("true", call.getIntent().getStringExtra("videoCall"));
        String[] asked = shadowOf(call).getLastRequestedPermission().requestedPermissions;
        // The request asks for both microphone and camera, in this order, although the microphone
        // is already granted.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), Arrays.asList(asked));

        // A denied camera, even with the microphone granted, ends the call screen with a toast.
        call.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow access to the microphone and camera to make calls.", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        App.settle();
        // No call token is requested, so the refused call never tries to connect.
        assertTrue(App.requests("GET /android/user/generate-twilio-token").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBroadcastReachesEachReceiverInTheirOwnChat() {
        ChatSelectionActivity inbox = openInbox();
        shadowOf(inbox).clickMenuItem(R.id.menu_chat_selection_create_broadcast);
        CreateGroupActivity pick = App.follow(CreateGroupActivity.class);
        App.settle();
        tapRow((RecyclerView) pick.findViewById(R.id.a_create_group_rv), "Ravi Stores");
        pick.findViewById(R.id.a_create_group_fab).performClick();
        CreateGroupNameActivity naming = App.follow(CreateGroupNameActivity.class);
        // An empty name is refused with the broadcast wording, rather than the group wording seen
        // earlier.
        naming.findViewById(R.id.a_cgn_create_fab).performClick();
        assertEquals("Please enter a broadcast name", ShadowToast.getTextOfLatestToast());
        ((EditText) naming.findViewById(R.id.a_cgn_name)).setText("Offers");
        naming.findViewById(R.id.a_cgn_create_fab).performClick();
        ChatSelectionActivity newInbox = App.follow(ChatSelectionActivity.class);
        App.settle();
        // the receivers do not list the broadcast itself
        assertEquals(null, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u2"));

        tapRow((RecyclerView) newInbox.findViewById(R.id.f_chat_list_rv), "Offers");
        ChatActivity broadcast = App.follow(ChatActivity.class);
        // Broadcast chat keys begin with "Broadcast", which sets them apart from 1:1 and group
        // keys.
        assertTrue(broadcast.getIntent().getStringExtra("chatKey").startsWith("Broadcast"));
        App.settle();
        ((EditText) broadcast.findViewById(R.id.a_chat_message_et)).setText("Rice at 2300 today");
        broadcast.findViewById(R.id.a_chat_send_btn).performClick();
        App.settle();

        // Sending to the broadcast delivers the text into the receiver's 1:1 chat with u1, under
        // that chat's key, and marks it unread on the receiver's side.
        assertEquals("Rice at 2300 today", messages(RAVI_CHAT).values().iterator().next().get("message"));
        assertEquals("Rice at 2300 today", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u2/" + RAVI_CHAT + "/lastMessage/message"));
        assertEquals(Boolean.TRUE, valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u2/" + RAVI_CHAT + "/newMessage"));
        // The broadcast keeps its own copy of each message under its own key.
        assertEquals("Rice at 2300 today", messages(broadcast.getIntent().getStringExtra("chatKey")).values().iterator().next().get("message"));
    }

    @Test
    public void aLinkInAMessageOpensItsScreen() {
        raviChatInInbox("", false);
        long at = System.currentTimeMillis() - 5000;
        String message = ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/" + at;
        database(message + "/authorKey", "u2", message + "/timestamp", at, message + "/message", "New stock: tortalor://product/p1 today");
        ChatActivity chat = openRaviChat();
        TextView text = withView((RecyclerView) chat.findViewById(R.id.a_chat_recycler_view), R.id.v_cml_message).findViewById(R.id.v_cml_message);
        // The message text is linkified with ClickableLinkSpan, and only the app link inside it
        // becomes a span.
        ClickableLinkSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableLinkSpan.class);
        assertEquals(1, links.length);

        // Clicking the span opens a screen whose url extra is the link's path as the test expects
        // it, "android/product/p1".
        links[0].onClick(text);
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android/product/p1", product.getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoFromTheGalleryIsStoredAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        // the device has a gallery app
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Registers an app for the gallery pick intent, so that the chat's gallery option has
        // something to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, galleryApp());
        ChatActivity chat = openRaviChat();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The image button opens a bottom sheet listing the image sources.
        chat.findViewById(R.id.a_chat_input_attach_img).performClick();
        BottomSheetLayout sheet = chat.findViewById(R.id.a_ch_bottomsheet);
        assertTrue(texts(sheet).contains("Choose an image..."));
        // The gallery option is found by its content description.
        clickDescribed(sheet, "Gallery");
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        File photo = file(app.getCacheDir(), "gallery/shelf.jpg", "jpeg bytes of a shelf");
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        App.settle();

        Map<String, Object> media = (Map<String, Object>) messages(RAVI_CHAT).values().iterator().next().get("media");
        assertEquals("Image", media.get("type"));
        // The sent url is a file URI. Its path must lie in the chat's Image folder.
        File stored = new File(Uri.parse((String) media.get("url")).getPath());
        assertTrue(stored.getPath().contains(ChatActivity.CHAT_MESSAGES_NODE + "/" + RAVI_CHAT + "/Image/"));
        // The stored bytes equal the picked file's bytes, so the gallery photo is uploaded
        // unchanged.
        assertEquals("jpeg bytes of a shelf", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        assertEquals("Image", valueAt(ChatActivity.CHAT_DETAILS_NODE + "/u1/" + RAVI_CHAT + "/lastMessage/media/type"));
    }

    /**
     * Only package and class names are set, which is enough for the package manager to list the
     * app. The camera tests reuse it as their camera app.
     */
    private static ResolveInfo galleryApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "com.example.gallery.Pick";
        return info;
    }

    /**
     * Walks the tree depth first and clicks every view whose content description equals the text.
     * It does not stop at the first match, and it does not descend into a view it clicked.
     */
    private static void clickDescribed(View view, String description) {
        if (description.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickDescribed(((ViewGroup) view).getChildAt(i), description);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoFromTheCameraIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        // the device has a camera app
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), galleryApp());
        ChatActivity chat = openRaviChat();
        // With the camera granted, the tap starts the camera app directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        chat.findViewById(R.id.a_chat_attach_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo where it was asked to (the file behind the provider's cache path)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is a provider URI whose first segment is "cache". The test writes the
        // photo to the cache folder under the URI's last segment, where the provider maps it.
        assertEquals("cache", output.getPathSegments().get(0));
        try (OutputStream out = new FileOutputStream(new File(app.getCacheDir(), output.getLastPathSegment()))) {
            // A 40 by 30 JPEG, so that the sent dimensions can be checked as "40x30".
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data intent. The app has to read the photo from the output it
        // asked for.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        App.settle();

        Map<String, Object> media = (Map<String, Object>) messages(RAVI_CHAT).values().iterator().next().get("media");
        assertEquals("Image", media.get("type"));
        assertEquals("40x30", media.get("imageDimen"));
        assertTrue(new File(Uri.parse((String) media.get("url")).getPath()).isFile());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoFromTheCameraIsSentAfterTheSystemDroppedTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        raviChatInInbox("", false);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), galleryApp());
        // Taps the inbox row but builds the chat activity itself from the intent settle returns,
        // so the controller can recreate it.
        tapRow((RecyclerView) openInbox().findViewById(R.id.f_chat_list_rv), "Ravi Stores");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, App.settle()).setup();
        App.settle();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chat.get().findViewById(R.id.a_chat_attach_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat.get()).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(app.getCacheDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreating destroys the activity and builds a new instance. Sending still works, so the
        // pending photo's path must survive into the new instance.
        chat.recreate(); // the app was dropped while the camera app was open
        // Delivers the camera result to the new instance with the request code the old instance
        // used.
        shadowOf(chat.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        App.settle();
        Map<String, Object> media = (Map<String, Object>) messages(RAVI_CHAT).values().iterator().next().get("media");
        assertEquals("40x30", media.get("imageDimen"));
    }
}
