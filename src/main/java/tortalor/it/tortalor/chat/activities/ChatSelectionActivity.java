/*
 * Lists the user's chats, with a second retailers tab and group/broadcast creation shown only when
 * retailer chat is allowed. On create it ensures, in Firebase Realtime Database, that the user and
 * a fixed store-manager account each have a chat entry for the other, adding only the missing
 * side. On resume it starts the upload sync service when chats are still unsynced, and on stop it
 * resets the user's chatReceived flag. Search submissions and closes reach the list fragments as
 * SearchQueryEvent posts on the default EventBus.
 */
package tortalor.it.tortalor.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.events.SearchQueryEvent;
import tortalor.it.tortalor.chat.fragments.ChatListFragment;
import tortalor.it.tortalor.chat.fragments.RetailerListFragment;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.services.ChatUploadSyncService;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatSelectionActivity extends InAppActivity {

    private ViewPager viewPager;

    /**
     * Set in onCreate before the pager adapter is attached, because getCount() returns it
     * directly.
     */
    private int pageCount;

    /**
     * Static, so it is shared by every instance and readable from other classes; it is overwritten
     * each time this screen is created.
     */
    public static String currentUserId;

    private ChatPagerAdapter pagerAdapter;

    private Context context;

    /**
     * Drives the tab count, the FAB, and the create-group and create-broadcast menu items.
     */
    private boolean canCreateGroups;

    private DatabaseReference chatReference;

    /**
     * Filled in asynchronously by the two single-value listeners; the values are meaningful only
     * inside those callbacks.
     */
    private boolean sellerChatExists;
    private boolean storeChatExists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_selection);

        sellerChatExists = false;
        storeChatExists = false;
        context = this;

        currentUserId = AppUtils.getInstance().getUserId(context);
        canCreateGroups = AppUtils.getInstance().isRetailerChatAllowed(context);

        // With one page the tab strip and FAB are hidden, because only the chats list is shown.
        if (canCreateGroups) {
            pageCount = 2;
        } else {
            pageCount = 1;
            findViewById(R.id.a_chat_sel_tabs).setVisibility(View.GONE);
            findViewById(R.id.a_chat_sel_fab).setVisibility(View.GONE);
        }

        // Runs before the toolbar and pager are set up; its reads and writes finish asynchronously
        // and do not block the screen.
        ensureStoreManagerChat();

        setSupportActionBar((Toolbar) findViewById(R.id.a_chat_sel_toolbar));
        getSupportActionBar().setTitle(getString(R.string.chat_selection_activity_title));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getSupportFragmentManager() lets the pager keep fragment instances across page changes.
        pagerAdapter = new ChatPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.a_chat_sel_pager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.a_chat_sel_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The FAB opens CreateGroupActivity without extras, unlike the menu items, which pass
        // creatingGroup or creatingBroadcast.
        if (canCreateGroups) {
            // Floating action button to create a new group
            findViewById(R.id.a_chat_sel_fab).setVisibility(View.VISIBLE);
            findViewById(R.id.a_chat_sel_fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CreateGroupActivity.class);
                    startActivity(i);
                }
            });
        } else {
            findViewById(R.id.a_chat_sel_fab).setVisibility(View.GONE);
        }
    }

    // Makes sure the chat with the store manager is listed for both the current user and the store manager
    public void ensureStoreManagerChat() {
        // The same user id is used both as a path segment and as the userId written into the store
        // manager's entry.
        final String userId = AppUtils.getInstance().getUserId(context);
        // The fixed account id on the other side of the chat; it is also written as userId in the
        // current user's entry.
        final String sellerId = "5b6d8ff36aa92849481b59fe";
        final String chatId = AppUtils.getInstance().buildChatId(userId, sellerId);
        // When no chat id can be built, nothing is read or written and the app version check at
        // the end is skipped too.
        if (chatId == null) {
            return;
        }

        // Chat list node of the current user
        chatReference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + ChatActivity.chatDetailsPath + "/" + userId);
        // keepSynced keeps this node in the local cache so later reads of the user's chat list
        // reflect the server.
        chatReference.keepSynced(true);
        // Marks the user as active on this screen; clearChatReceivedFlag() sets it back to false in
        // onStop().
        chatReference.child("chatReceived").setValue(false);

        // Add the store manager chat to the current user's list if it is missing
        chatReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only children that have their own children count as chat entries; keys are
                // compared ignoring case, so "ABC" matches "abc".
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    if (postSnapshot.hasChildren()) {
                        String fbChatId = postSnapshot.getKey();
                        if (fbChatId.equalsIgnoreCase(chatId)) {
                            sellerChatExists = true;
                            break;
                        }
                    }
                }
                // updateChildren writes just the three paths under chatId and leaves sibling chats
                // and other fields untouched.
                if (!sellerChatExists) {
                    Map<String, Object> updates = new HashMap<>();
                    updates.put(chatId + "/userName", "Super Store Manager");
                    updates.put(chatId + "/userId", sellerId);
                    updates.put(chatId + "/newMessage", false);
                    chatReference.updateChildren(updates);
                }
            }

            // A failed or denied read is ignored, so no entry is written in that case.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The store manager's chat list sits under the same root path, keyed by the fixed seller
        // id.
        final DatabaseReference storeChatReference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + ChatActivity.chatDetailsPath + "/" + sellerId);
        // Only the single chatId node is read, not the manager's whole list.
        Query query = storeChatReference.child(chatId);
        query.keepSynced(true);
        // Add the current user to the store manager's chat list if it is missing
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The entry counts as present as soon as the chatId node has any child field; the
                // loop below can only set the flag to true again.
                storeChatExists = dataSnapshot.hasChildren();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    if (postSnapshot.hasChildren()) {
                        String fbChatId = postSnapshot.getKey();
                        if (fbChatId.equalsIgnoreCase(chatId)) {
                            storeChatExists = true;
                            break;
                        }
                    }
                }
                // The manager's entry carries the current user's name and id, so it lists this
                // user by name.
                if (!storeChatExists) {
                    Map<String, Object> updates = new HashMap<>();
                    updates.put(chatId + "/userName", AppUtils.getInstance().getUsername(context));
                    updates.put(chatId + "/userId", userId);
                    updates.put(chatId + "/newMessage", false);
                    String currentUserImage = AppUtils.getInstance().getUserImage(context);
                    // getUserImage() must not return null; an empty image leaves profilePictureUrl
                    // unset rather than writing an empty value.
                    if (!currentUserImage.isEmpty()) {
                        updates.put(chatId + "/profilePictureUrl", currentUserImage);
                    }
                    storeChatReference.updateChildren(updates);
                }
            }

            // Cancellation is ignored here too, so the manager-side entry is simply not created.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Called whenever a chat id was built, independent of the outcome of the two listeners
        // above.
        AppUtils.getInstance().checkAppVersion(context);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so chats saved while offline are pushed when the user comes
        // back to this screen.
        HashMap<String, List<Chat>> chatsToPush = AppPrefs.getInstance().getAllUnsyncedChats(context);
        if (chatsToPush != null && chatsToPush.size() > 0) {
            startService(new Intent(this, ChatUploadSyncService.class));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items come from the menu inflated in onCreateOptionsMenu, which runs before this
        // method.
        MenuItem createGroup = menu.findItem(R.id.menu_chat_selection_create_group);
        MenuItem createBroadcast = menu.findItem(R.id.menu_chat_selection_create_broadcast);

        if (canCreateGroups) {
            createGroup.setVisible(true);
            createBroadcast.setVisible(true);
        } else {
            createGroup.setVisible(false);
            createBroadcast.setVisible(false);
        }

        // Visibility is set in both branches, so the result does not depend on the defaults in the
        // menu file.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_selection, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_chat_selection_search));
        // The search runs only on submit; typing alone posts nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false lets the SearchView handle text changes in its default way.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Listeners subscribed on the default EventBus receive the raw query text.
                EventBus.getDefault().post(new SearchQueryEvent(query));
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // An empty query tells listeners to drop the filter when the search box is closed.
                EventBus.getDefault().post(new SearchQueryEvent(""));
                // Returning false lets the SearchView go on with its normal close behaviour.
                return false;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_chat_selection_profile: {
                DeepLinkRouter.openLink("profile", context);
                return true;
            }

            case R.id.menu_chat_selection_create_group: {
                Intent i = new Intent(context, CreateGroupActivity.class);
                i.putExtra("creatingGroup", true);
                startActivity(i);
                return true;
            }

            case R.id.menu_chat_selection_create_broadcast: {
                Intent intent = new Intent(context, CreateGroupActivity.class);
                intent.putExtra("creatingBroadcast", true);
                startActivity(intent);
                return true;
            }

            case android.R.id.home: {
                onBackPressed();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * An inner class, so getCount() can read the activity's pageCount directly.
     */
    public class ChatPagerAdapter extends FragmentPagerAdapter {

        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the retailers list; with pageCount 1 only position
            // 0 is requested.
            if (position == 0) {
                return ChatListFragment.newInstance();
            } else {
                return RetailerListFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Either 1 or 2, set once in onCreate.
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: {
                    return "CHATS";
                }
                case 1: {
                    return "RETAILERS";
                }
            }
            // Positions beyond 1 have no title.
            return null;
        }
    }

    /**
     * Resets the chatReceived flag that ensureStoreManagerChat() set when the screen opened.
     */
    private void clearChatReceivedFlag() {
        String userId = AppUtils.getInstance().getUserId(context);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + ChatActivity.chatDetailsPath + "/" + userId + "/chatReceived");
        ref.setValue(false);
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop(), so the flag is reset on every stop while the context is
        // still in use.
        clearChatReceivedFlag();
        super.onStop();
    }
}
