/*
 * Lists the user's chats from the realtime database and keeps them live. loadChats attaches a
 * ChildEventListener to the user's chat details, ordered by last message time, and each added,
 * changed or removed child updates both the adapter and the master chats list. One chat whose key
 * holds a fixed id is kept as the last entry, with later chats placed before it. Search events
 * from EventBus rebuild the adapter's list from chats. A fresh adapter and listener are set up on
 * each load, and the retry view calls loadChats again.
 */
package tortalor.it.tortalor.chat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.adapters.ChatRowAdapter;
import tortalor.it.tortalor.chat.events.SearchQueryEvent;
import tortalor.it.tortalor.chat.models.ChatSummary;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatListFragment extends Fragment {
    private ChildEventListener childListener;
    private ValueEventListener valueListener;
    private DatabaseReference databaseRef;
    @BindView(R.id.f_chat_list_loader) CircularProgressBar loader;
    @BindView(R.id.f_chat_list_rv) RecyclerView chatsRv;
    @BindView(R.id.f_chat_list_no_internet)LinearLayout noConnection;
    @BindView(R.id.f_chat_list_no_results) MyTextView noResultsView;
    private String screenName = "chat-list";
    ChatRowAdapter adapter;
    /**
     * Master list of all loaded chats, kept in the same order rule as the adapter's unfiltered
     * list; search filters are built from it.
     */
    List<ChatSummary> chats = new ArrayList<>();
    boolean searchActive = false;
    /**
     * Current search text; an empty string means no filter.
     */
    private String searchText = "";
    private Context context;
    /**
     * Kept so loadChats and onDestroy can detach the listener attached to it.
     */
    private Query query;
    /**
     * Once a chat whose key contains the fixed id arrives, this stays true until that chat is
     * removed. Meanwhile, other chats go in before the last row.
     */
    private boolean hasManagerChat = false;

    public static ChatListFragment newInstance(){
        return new ChatListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_chat_list,container,false);
        ButterKnife.bind(this,rootView);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Search events reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Listeners are detached here and on reload, so they keep updating the adapter after onStop.
     */
    @Override
    public void onDestroy() {
        // Detaching the listeners can throw; the exception is logged and not rethrown.
        super.onDestroy();
        try {
            if (query != null) {
                if (valueListener != null)
                    query.removeEventListener(valueListener);
                if (childListener != null)
                    query.removeEventListener(childListener);
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void setupViews(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Reversed, so the last list item is drawn at the top; with chats ordered by ascending
        // time, the newest chat appears first.
        layoutManager.setReverseLayout(true);
        chatsRv.setLayoutManager(layoutManager);
        // Tapping the no-connection view retries the load.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChats();
            }
        });
        loadChats();
    }

    private void loadChats() {
        // Without a network only the retry view is shown and no listener is attached.
        if (!AppUtils.getInstance().isNetworkConnected(context)){
            loader.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
        }else {
            loader.setVisibility(View.GONE);
            noConnection.setVisibility(View.GONE);
            chatsRv.setVisibility(View.VISIBLE);
            // The old listener is removed first, or both it and the new one would add every chat.
            if (query != null && childListener != null)
                query.removeEventListener(childListener);
            chats.clear();
            // Reset with chats, since the fixed-id chat will arrive again from the new listener.
            hasManagerChat = false;
            List<ChatSummary> chatSummaries = new ArrayList<>();
            // Each load starts from empty lists, so rows are rebuilt from the listener
            // callbacks.
            adapter = new ChatRowAdapter(chatSummaries,context,0);
            chatsRv.setAdapter(adapter);
            databaseRef = FirebaseDatabase.getInstance()
                    .getReferenceFromUrl("https://tortalor.firebaseio.com/" + ChatActivity.chatDetailsPath + "/" + AppUtils.getInstance().getUserId(context));
            // Children arrive oldest first, so appending keeps the list in time order.
            query = databaseRef.orderByChild("lastMessage/timestamp");
            childListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                    try {
                        // Empty or missing snapshots are ignored.
                        if (dataSnapshot.exists() && dataSnapshot.hasChildren()){
                            Date date = null;
                            String message = null;
                            if (dataSnapshot.hasChild("lastMessage/timestamp"))
                                date = new Date(dataSnapshot.child("lastMessage/timestamp").getValue(Long.class));
                            String url = null;

                            // Set before the row is added, so every later chat is inserted before
                            // this one.
                            if (dataSnapshot.getKey().contains("5b6d8ff36aa92849481b59fe"))
                                hasManagerChat = true;
                            String userId = dataSnapshot.child("userId").getValue(String.class);
                            String userName = dataSnapshot.child("userName").getValue(String.class);
                            // A chat whose userId equals the fixed id shows a fixed display name
                            // instead of its stored userName.
                            if (dataSnapshot.child("userId").exists() && userId.equalsIgnoreCase("5b6d8ff36aa92849481b59fe"))
                                userName = "Super Store Manager";
                            if (dataSnapshot.hasChild("profilePictureUrl"))
                                url = dataSnapshot.child("profilePictureUrl").getValue(String.class);
                            // For a media message the summary shows the media type instead of
                            // text.
                            if (dataSnapshot.hasChild("lastMessage/media")){
                                message = dataSnapshot.child("lastMessage/media/type").getValue(String.class);
                            }else {
                                message = dataSnapshot.child("lastMessage/message").getValue(String.class);
                            }
                            ChatSummary chatSummary = new ChatSummary(
                                    userName,
                                    url,
                                    message,
                                    date,
                                    dataSnapshot.getKey(),
                                    dataSnapshot.child("newMessage").getValue(Boolean.class)
                            );
                            // During a search only chats whose name contains the search text,
                            // ignoring case, reach the adapter; a null name never matches.
                            if (searchText.isEmpty() || (chatSummary.getName() != null
                                    && chatSummary.getName().toLowerCase().contains(searchText.toLowerCase())))
                                adapter.addMessage(chatSummary,hasManagerChat);
                            // chats always takes the chat, so clearing the search shows it.
                            addChat(chatSummary);
                            // Scrolls to the last position, which the reversed layout draws at the
                            // top.
                            chatsRv.scrollToPosition(adapter.getItemCount()-1);
                        }
                    }catch (Exception e){
                        // A bad child is logged and skipped, and later callbacks still run.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    try {
                        if (dataSnapshot.exists() && dataSnapshot.hasChildren()){
                            // Like onChildAdded, a missing timestamp leaves the date null.
                            Date date = null;
                            if (dataSnapshot.hasChild("lastMessage/timestamp"))
                                date = new Date(dataSnapshot.child("lastMessage/timestamp").getValue(Long.class));
                            String message;
                            String userId = dataSnapshot.child("userId").getValue(String.class);
                            String userName = dataSnapshot.child("userName").getValue(String.class);
                            if (dataSnapshot.child("userId").exists() && userId.equalsIgnoreCase("5b6d8ff36aa92849481b59fe"))
                                userName = "Super Store Manager";
                            String url = null;
                            if (dataSnapshot.hasChild("profilePictureUrl"))
                                url = dataSnapshot.child("profilePictureUrl").getValue(String.class);
                            if (dataSnapshot.hasChild("lastMessage/media")){
                                message = dataSnapshot.child("lastMessage/media/type").getValue(String.class);
                            }else {
                                message = dataSnapshot.child("lastMessage/message").getValue(String.class);
                            }
                            ChatSummary chatSummary = new ChatSummary(userName,
                                    url,
                                    message,
                                    date,
                                    dataSnapshot.getKey(),
                                    dataSnapshot.child("newMessage").getValue(Boolean.class)
                            );
                            // The adapter moves the changed row to the end (or before the fixed-id
                            // chat) whether or not it matches the search, while replaceChat keeps
                            // it at its old index in chats.
                            adapter.updateMessage(chatSummary,hasManagerChat);
                            replaceChat(chatSummary);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Removed from both lists by case-insensitive key; the flag is cleared only
                    // when the removed key holds the fixed id.
                    adapter.removeMessage(dataSnapshot.getKey());
                    removeChat(dataSnapshot.getKey());
                    if (dataSnapshot.getKey().contains("5b6d8ff36aa92849481b59fe"))
                        hasManagerChat = false;
                }

                // Reordering is left to onChildChanged, whose update re-inserts the row.
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            query.addChildEventListener(childListener);
        }
    }

    /**
     * Replaces the first chat whose key matches ignoring case; with no match chats is left
     * unchanged.
     */
    private void replaceChat(ChatSummary chatSummary) {
        for(int i = 0;i<chats.size();i++){
            if(chatSummary.getKey().equalsIgnoreCase(chats.get(i).getKey())){
                chats.set(i,chatSummary);
                break;
            }
        }
    }

    /**
     * Removes only the first chat with a matching key; with no match nothing changes.
     */
    private void removeChat(String key) {
        for(int i = 0;i<chats.size();i++){
            if(key.equalsIgnoreCase(chats.get(i).getKey())){
                chats.remove(i);
                break;
            }
        }
    }

    /**
     * Same rule as the adapter: with chats [A, M] and M the fixed-id chat, a new B goes in at
     * index 1, giving [A, B, M].
     */
    private void addChat(ChatSummary chatSummary) {
        if (hasManagerChat && !chatSummary.getKey().contains("5b6d8ff36aa92849481b59fe")){
            chats.add(chats.size()-1,chatSummary);
        }else {
            chats.add(chatSummary);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatSearchTriggerred(SearchQueryEvent event){
        // Stored before the null check, so a load that starts later still filters by it.
        searchText = event.text;
        if (adapter == null) return;
        if(event.text.isEmpty()){
            noResultsView.setVisibility(View.GONE);
            chatsRv.setVisibility(View.VISIBLE);
            // a copy keeps the adapter from adding new chats into the master list a second time
            adapter.setMessages(new ArrayList<>(chats));
        }else {
            List<ChatSummary> items = new ArrayList<>();
            for (ChatSummary chatSummary:chats) {
                // A chat matches when its name contains the text, ignoring case; for example "ann"
                // matches "Joanna".
                if(chatSummary.getName().toLowerCase().contains(event.text.toLowerCase()))
                    items.add(chatSummary);
            }
            // With no match the list is hidden behind the no-results view, but the adapter keeps
            // its previous rows.
            if(items.size() == 0){
                chatsRv.setVisibility(View.GONE);
                noResultsView.setVisibility(View.VISIBLE);
            }else {
                noResultsView.setVisibility(View.GONE);
                chatsRv.setVisibility(View.VISIBLE);
                // The filtered list is a new list, so matching live adds during a search go into
                // it as well as into chats.
                adapter.setMessages(items);
            }
        }
    }
}
