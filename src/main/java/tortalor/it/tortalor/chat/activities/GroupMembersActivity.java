/*
 * Shows the members of one group or broadcast chat, and lets the current user remove other members
 * or leave the chat. onCreate reads the chat key and name from the launching intent and picks the
 * database node from the key prefix. It then builds the views and starts a live members listener.
 * Each update from that listener rebuilds the adapter's list and recomputes isAdmin. isAdmin
 * drives the exit button label, the add-member button, the actions offered for a member and which
 * branch exitGroup takes. Every write is sent as one multi-path updateChildren map, and onDestroy
 * detaches the listener.
 */
package tortalor.it.tortalor.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.adapters.ChatRowAdapter;
import tortalor.it.tortalor.chat.callbacks.RetailerSelectListener;
import tortalor.it.tortalor.chat.fragments.GroupMemberActionsFragment;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

public class GroupMembersActivity extends InAppActivity {


    @BindView(R.id.a_group_sel_recyclerview)
    RecyclerView membersRecyclerView;

    @BindView(R.id.a_group_sel_add_member)
    MyTextView addMemberBtn;

    @BindView(R.id.a_group_sel_exit_text)
    MyTextView exitBtnText;

    @BindView(R.id.a_group_sel_exit_btn)
    RelativeLayout exitBtn;

    /**
     * userId is compared case-insensitively with member ids to ignore taps on your own row, to
     * detect admin rights and to keep the leaving user out of the new-message flags.
     */
    private String userId, userName;
    private String chatKey;
    private Context context;
    private String chatName;
    private ChatRowAdapter adapter;
    /**
     * Stays false until a members snapshot flags the current user as admin, so the non-admin label
     * and prompt apply before the first snapshot arrives.
     */
    private boolean isAdmin = false;

    private List<Retailer> members = new ArrayList<>();

    /**
     * Node that holds this chat's users list and its deleted flag; it is set once in onCreate and
     * used by both the listener and the writes.
     */
    private String chatNodePath;

    /**
     * Kept as fields so onDestroy can detach exactly this listener from exactly this query.
     */
    private Query membersQuery;
    private ValueEventListener membersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        ButterKnife.bind(this);
        context = this;
        userId = AppUtils.getInstance().getUserId(context);
        userName = AppUtils.getInstance().getUsername(context);

        chatKey = getIntent().getStringExtra("chatKey");
        chatName = getIntent().getStringExtra("chatName");

        // Keys beginning with "Broadcast" use the broadcast details node; every other key is
        // treated as a group.
        if (chatKey.startsWith("Broadcast")) {
            chatNodePath = ChatActivity.broadcastDetailsPath;
        }
        else {
            chatNodePath = ChatActivity.groupDetailsPath;
        }

        // setupViews must run before listenMembers, because the listener callback writes into the
        // adapter that setupViews creates.
        setupViews();
        listenMembers();

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.a_group_sel_toolbar);
        setSupportActionBar(toolbar);
        MyTextView toolbarTitle = toolbar.findViewById(R.id.a_group_sel_toolbar_title);
        View backBtn = toolbar.findViewById(R.id.a_group_sel_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(chatName);

        addMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group creation screen in adding mode, passing the ids of the members
                // currently listed as alreadyAddedRetailers.
                Intent intent = new Intent(context, CreateGroupActivity.class);
                intent.putExtra("addingToGroup", true);
                intent.putExtra("chatKey", chatKey);
                intent.putExtra("chatName", chatName);

                ArrayList<String> alreadyAddedRetailers = new ArrayList<>();
                for (Retailer member : adapter.getRetailers()) {
                    alreadyAddedRetailers.add(member._id);
                }

                intent.putStringArrayListExtra("alreadyAddedRetailers", alreadyAddedRetailers);
                startActivity(intent);
            }
        });

        RetailerSelectListener selectListener = new RetailerSelectListener() {
            @Override
            public void onRetailerSelected(final Retailer retailer) {
                // Tapping your own row opens no actions.
                if (retailer.getId().equalsIgnoreCase(userId)) {
                    return;
                }

                // The actions sheet gets isAdmin as it stands at tap time; the inner listener set
                // below is what writes the removal.
                GroupMemberActionsFragment fragment = GroupMemberActionsFragment.newInstance(retailer.getName(), retailer.getId(), chatKey, isAdmin);
                fragment.setRetailerSelectListener(new RetailerSelectListener() {
                    @Override
                    public void onRetailerSelected(Retailer r) {
                        // The current time in milliseconds is both the announcement's message key
                        // and its timestamp field, so two announcements in the same millisecond
                        // would share one node.
                        long timestamp = Calendar.getInstance().getTimeInMillis();
                        Map<String, Object> childUpdates = new HashMap<>();

                        String announcementPath = ChatActivity.chatMessagesPath + "/" + chatKey + "/" + timestamp;

                        childUpdates.put(announcementPath + "/announcement", r.getName() + " was removed");
                        childUpdates.put(announcementPath + "/timestamp", timestamp);
                        childUpdates.put(announcementPath + "/removedById", userId);
                        childUpdates.put(announcementPath + "/removedByName", userName);
                        childUpdates.put(announcementPath + "/userId", r.getId());
                        childUpdates.put(announcementPath + "/userName", r.getName());

                        // The member's entry is flagged rather than deleted; the members listener
                        // skips flagged entries, so the row disappears on the next snapshot.
                        childUpdates.put(chatNodePath + "/" + chatKey + "/users/" + r.getId() + "/removed", true);

                        // A null value deletes the removed member's own entry for this chat in
                        // chat details.
                        childUpdates.put(ChatActivity.chatDetailsPath + "/" + r.getId() + "/" + chatKey, null);

                        // Every other listed member, the acting user included, is flagged with
                        // newMessage and chatReceived; the removed member is skipped.
                        for (Retailer retailer : adapter.getRetailers()) {
                            if (!retailer.getId().equalsIgnoreCase(r.getId())) {
                                childUpdates.put(ChatActivity.chatDetailsPath + "/" + retailer.getId() + "/" + chatKey + "/newMessage", true);
                                childUpdates.put(ChatActivity.chatDetailsPath + "/" + retailer.getId() + "/chatReceived", true);
                            }
                        }

                        // Putting all paths in one updateChildren call makes Firebase apply them
                        // together or not at all.
                        FirebaseDatabase.getInstance()
                                .getReferenceFromUrl("https://chat-db.example")
                                .updateChildren(childUpdates);

                    }
                });
                fragment.show(getSupportFragmentManager(), null);
            }
        };

        ArrayList<Retailer> emptyItems = new ArrayList<>();
        // The adapter starts empty; rows arrive only from listenMembers.
        adapter = new ChatRowAdapter(emptyItems, 3, context, selectListener);
        membersRecyclerView.setLayoutManager(new LinearLayoutManager(GroupMembersActivity.this));
        membersRecyclerView.setAdapter(adapter);
    }

    private void listenMembers() {
        // Members are ordered by their addedAt child, so rows are added in that order.
        membersQuery = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://chat-db.example/" + chatNodePath + "/" + chatKey + "/users")
                .orderByChild("addedAt");
        // The listener fires once with the current data and again on every change;
        // addValueEventListener returns it so it can be stored for removal.
        membersListener = membersQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {
                            // Each snapshot carries the whole users list, so the rows are rebuilt
                            // from scratch rather than patched.
                            adapter.clearRetailers();
                            isAdmin = false;

                            for (DataSnapshot member : dataSnapshot.getChildren()) {

                                // user was removed from group, ignore
                                if (member.hasChild("removed") && member.child("removed").getValue(Boolean.class)) {
                                    continue;
                                }

                                // Each row is built from the member's name, id and
                                // profilePictureUrl children.
                                Retailer retailer = new Retailer(member.child("name").getValue(String.class),
                                        member.child("id").getValue(String.class),
                                        member.child("profilePictureUrl").getValue(String.class));

                                // isAdmin is reset before the loop and set here only when the
                                // current snapshot still grants admin rights.
                                if (member.child("id").getValue(String.class).equalsIgnoreCase(userId)
                                        && member.hasChild("isAdmin") && member.child("isAdmin").getValue(Boolean.class)) {
                                    isAdmin = true;
                                }

                                adapter.addRetailer(retailer);
                            }

                            // Admins see "Exit & delete group" and the add-member button; everyone
                            // else sees "Exit group" only.
                            if (isAdmin) {
                                exitBtnText.setText("Exit & delete group");
                                addMemberBtn.setVisibility(View.VISIBLE);
                            }
                            else {
                                exitBtnText.setText("Exit group");
                                addMemberBtn.setVisibility(View.GONE);
                            }
                            // The exit button becomes visible only after a snapshot has been
                            // processed without error.
                            exitBtn.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    private void showExitConfirm() {
        // The prompt follows isAdmin at the moment the dialog opens.
        String msg = isAdmin ? "Are you sure you want to delete this group?" : "Are you sure you want to exit this group?";
        ConfirmDialog dialog = ConfirmDialog.newInstance(msg);
        dialog.setCallback(new NoArgCallback() {
            @Override
            public void onAction() {
                exitGroup();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void exitGroup() {
        DatabaseReference dbRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://chat-db.example");


        long timestamp = Calendar.getInstance().getTimeInMillis();
        // For an admin, exiting deletes the chat for everyone. It sets the deleted flag on both
        // the messages node and the chat node, and nulls each listed member's chat details entry,
        // the admin's own included.
        if (isAdmin) {

            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put(ChatActivity.chatMessagesPath + "/" + chatKey + "/deleted", true);

            for (Retailer retailer : adapter.getRetailers()) {
                childUpdates.put(ChatActivity.chatDetailsPath + "/" + retailer.getId() + "/" + chatKey, null);
            }

            childUpdates.put(chatNodePath + "/" + chatKey + "/deleted", true);

            dbRef.updateChildren(childUpdates);
        }
        else {
            // For a non-admin, exiting marks only the user's own entry as removed and posts a
            // "left" announcement keyed by the timestamp. It also deletes the user's own chat
            // details entry and flags every other member.
            Map<String, Object> childUpdates = new HashMap<>();

            childUpdates.put(chatNodePath + "/" + chatKey + "/users/" + userId + "/removed", true);

            String announcementPath = ChatActivity.chatMessagesPath + "/" + chatKey + "/" + timestamp;
            childUpdates.put(announcementPath + "/announcement", userName + " left");
            childUpdates.put(announcementPath + "/timestamp", timestamp);
            childUpdates.put(announcementPath + "/left", true);
            childUpdates.put(announcementPath + "/userId", userId);
            childUpdates.put(announcementPath + "/userName", userName);

            childUpdates.put(ChatActivity.chatDetailsPath + "/" + userId + "/" + chatKey, null);

            for (Retailer retailer : adapter.getRetailers()) {
                if (!retailer.getId().equalsIgnoreCase(userId)) {
                    childUpdates.put(ChatActivity.chatDetailsPath + "/" + retailer.getId() + "/" + chatKey + "/newMessage", true);
                    childUpdates.put(ChatActivity.chatDetailsPath + "/" + retailer.getId() + "/chatReceived", true);
                }

            }

            dbRef.updateChildren(childUpdates);

        }
        // The writes are not awaited; the screen finishes and routes to the chat deep link
        // straight away.
        finish();
        DeepLinkRouter.openLink("chat", context);
    }

    @Override
    protected void onDestroy() {
        // Detaching stops later snapshots from touching this activity's views after it is
        // destroyed.
        if (membersQuery != null && membersListener != null) {
            membersQuery.removeEventListener(membersListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }
}
