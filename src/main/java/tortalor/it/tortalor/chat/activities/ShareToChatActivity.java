/*
 * Lets the user pick a chat to share content into, then opens that chat carrying the content.
 * onCreate takes either plain text from a SEND intent, wrapped as one Chat, or a parceled list of
 * chats to forward. Rows load in two stages into one shared items list: first recent chats from
 * the user's chat details node, then retailers from the API, minus those already met in a 1on1
 * chat. String headers sit between ChatRoom rows. A search submit filters items into
 * filteredItems, and closing the search restores items. Picking a row asks for confirmation,
 * builds the chat key and starts ChatActivity.
 */
package tortalor.it.tortalor.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.adapters.ChatShareAdapter;
import tortalor.it.tortalor.chat.callbacks.ContactSelectListener;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.models.ChatRoom;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareToChatActivity extends InAppActivity {

    private Context context;
    private String userId;

    private final String sharingKey = "share-chat";

    private ChatShareAdapter adapter;

    /**
     * Row type values stored in each ChatRoom; filterItems uses them to choose which header goes
     * before a match.
     */
    private final int recentType = 0;
    private final int retailerType = 1;

    private final String recentHeader = "Recent Chats";
    private final String otherHeader = "Other Retailers";

    /**
     * Holds the content being shared; it stays null when neither intent form matched, and is
     * wrapped and forwarded as it is.
     */
    private List<Chat> recentChats;
    /**
     * The adapter is built over this list, which holds header Strings and ChatRoom rows in display
     * order.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Ids of the other participant in each recent 1on1 chat, so the retailer stage can skip them.
     */
    private List<String> recentUserIds = new ArrayList<>();

    @BindView(R.id.a_stc_rv)
    RecyclerView retailersRecyclerView;

    @BindView(R.id.a_stc_no_results)
    MyTextView noResultsFoundView;

    @BindView(R.id.a_stc_loader)
    CircularProgressBar loader;

    private Call<List<Retailer>> retailersCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_chat);
        ButterKnife.bind(this);
        context = this;
        userId = AppUtils.getInstance().getUserId(context);

        Intent intent = getIntent();
        String action =intent.getAction();
        String type = intent.getType();


        // Only text/plain SEND shares are accepted; a SEND without EXTRA_TEXT leaves recentChats
        // null.
        if(Intent.ACTION_SEND.equals(action) && type != null && type.equalsIgnoreCase("text/plain")){
            String sharedString = intent.getStringExtra(Intent.EXTRA_TEXT);
            if(sharedString != null){
                recentChats =  new ArrayList<>();
                recentChats.add(new Chat(sharedString));

            }

        }
        else if (getIntent().getParcelableExtra("chatToForward") != null) {
            recentChats = Parcels.unwrap(getIntent().getParcelableExtra("chatToForward"));
        }

        // The adapter must exist before loadRecentChats starts appending to items.
        setupRecyclerView();
        loadRecentChats();
    }

    private void setupRecyclerView() {
        Toolbar toolbar = findViewById(R.id.a_stc_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        MyTextView toolbarTitle = toolbar.findViewById(R.id.v_toolbar_title);
        toolbarTitle.setText(R.string.share_to_chat_activity_title);

        retailersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        retailersRecyclerView.setHasFixedSize(true);

        ContactSelectListener listener = new ContactSelectListener() {
            @Override
            public void onContactSelected(ChatRoom chatRoom) {
                confirmShare(chatRoom);
            }
        };

        adapter = new ChatShareAdapter(items, listener, context);
        retailersRecyclerView.setAdapter(adapter);
    }

    private void loadRecentChats() {
        // A single read, ordered ascending by each chat's lastMessage/timestamp.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + ChatActivity.chatDetailsPath + "/" + userId)
                .orderByChild("lastMessage/timestamp")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // With no chat details, no recent header is added and loading moves
                        // straight to retailers.
                        if (!dataSnapshot.exists())
                        {
                            loadRetailers();
                            return;
                        }

                        items.add(recentHeader);

                        for (DataSnapshot chat: dataSnapshot.getChildren()) {
                            // Leaf values such as the chatReceived flag stored beside the chats
                            // have no children, so they are not listed as chats.
                            if (!chat.hasChildren()) {
                                continue;
                            }
                            // Example: with userId "u2", key "1on1u2u9" splits into ["1on1","u9"],
                            // giving "u9"; key "1on1u1u2" splits into ["1on1u1"], and splitting
                            // that on "1on1" gives "u1".
                            if (chat.getKey().startsWith("1on1")) {
                                // the key holds both participant ids; keep the one that isn't ours
                                String chatOtherUserId = userId.equalsIgnoreCase("") ? chat.getKey().split("1on1")[0]
                                        : chat.getKey().split(userId)[0].equals("1on1") ? chat.getKey().split(userId)[1] : chat.getKey().split(userId)[0].split("1on1")[1];
                                recentUserIds.add(chatOtherUserId);
                            }
                            // Each chat becomes a recentType row named by its userName child, with
                            // the chat key as its id.
                            items.add(new ChatRoom(chat.child("userName").getValue(String.class), chat.getKey(),
                                    chat.hasChild("profilePictureUrl") ? chat.child("profilePictureUrl").getValue(String.class) : null, recentType));

                        }
                        // Retailers are loaded only after this read, so recentUserIds is complete
                        // before they are filtered.
                        loadRetailers();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed or cancelled read still moves on to retailers.
                        loadRetailers();
                    }
                });
    }

    private void loadRetailers() {

        // Stored so onStop can cancel the request if it is still running.
        retailersCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).getRetailerChats();
        retailersCall.enqueue(new Callback<List<Retailer>>() {
            @Override
            public void onResponse(Call<List<Retailer>> call, Response<List<Retailer>> response) {
                if (ShareToChatActivity.this != null && !ShareToChatActivity.this.isFinishing()) {
                    loader.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    if (response.isSuccessful()) {
                        List<Retailer> retailers = response.body();
                        // An empty list adds no "Other Retailers" header.
                        if (retailers.size() == 0) return;
                        items.add(otherHeader);
                        Retailer r;

                        for(Iterator<Retailer> it = retailers.iterator(); it.hasNext();)
                        {
                            r = it.next();
                            // Retailers already reached through a recent 1on1 chat are dropped
                            // from the response and get no row.
                            if (recentUserIds.contains(r.getId())) {
                                it.remove();
                                continue;
                            }
                            items.add(new ChatRoom(r.name, r._id, r.profilePictureUrl, r.distance, retailerType));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On an unsuccessful response the list stays visible if recent rows exist;
                        // otherwise the no-results view is shown.
                        if (items.size() > 0)
                            retailersRecyclerView.setVisibility(View.VISIBLE);
                        else {
                            retailersRecyclerView.setVisibility(View.GONE);
                            noResultsFoundView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Retailer>> call, Throwable t) {
                // A network failure or a cancel from onStop lands here and gets the same
                // visibility handling.
                loader.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                if (items.size() > 0)
                    retailersRecyclerView.setVisibility(View.VISIBLE);
                else {
                    retailersRecyclerView.setVisibility(View.GONE);
                    noResultsFoundView.setVisibility(View.VISIBLE);
                }
                return;
            }
        });
    }

    private void confirmShare(final ChatRoom chatRoom) {
        ConfirmDialog dialog = ConfirmDialog.newInstance("Share with " + chatRoom.getName() + "?");
        dialog.setCallback(new NoArgCallback() {
            @Override
            public void onAction() {
                shareToChat(chatRoom);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void shareToChat(ChatRoom chatRoom) {
        String chatKey;
        // Example for a retailer row (type 1): userId "b" and row id "a" give "1on1ab". Other rows
        // use their id directly as the chat key.
        if (chatRoom.getType() == 1) {
            // 1on1 keys list the lower of the two ids first
            chatKey = userId.compareTo(chatRoom.getId()) > 0 ? "1on1" + chatRoom.getId() + userId : "1on1" + userId + chatRoom.getId();
        }
        else {
            chatKey = chatRoom.getId();
        }

        Intent chatIntent = new Intent(this, ChatActivity.class);
        // CLEAR_TOP clears any activities above an existing ChatActivity in the task.
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        chatIntent.putExtra("chatKey", chatKey);
        chatIntent.putExtra("chatName", chatRoom.getName());
        // The content is wrapped again with Parceler under chatToForward.
        chatIntent.putExtra("chatToForward", Parcels.wrap(recentChats));
        startActivity(chatIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_group, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_create_group_search));
        // Filtering runs only on submit; returning false on text change leaves the default
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterItems(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search puts the full list back and resets the visibility of the list
                // and the no-results view.
                adapter.setItems(items);
                noResultsFoundView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                retailersRecyclerView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
                return false;
            }
        });
        return true;
    }

    /**
     * Filter state is held in fields but cleared and rebuilt on each call.
     */
    ArrayList<Object> filteredItems = new ArrayList<>();
    boolean hasRecentHeader = false;
    boolean hasOtherHeader = false;

    /**
     * Keeps the ChatRoom rows whose name contains the query, ignoring case, and adds each section
     * header before the first match of its type. Example: the query "ma" over [Recent, Mario
     * (recent), Other, Anna (retailer), Tomas (retailer)] gives [Recent, Mario, Other, Tomas].
     */
    private void filterItems(String query) {
        filteredItems.clear();
        Object obj;
        hasRecentHeader = false;
        hasOtherHeader = false;
        for (Iterator<Object> it = items.iterator(); it.hasNext();) {
            obj = it.next();
            if (obj instanceof ChatRoom) {
                ChatRoom chatRoom = (ChatRoom) obj;
                if (chatRoom.getName().toLowerCase().contains(query.toLowerCase())) {
                    if (chatRoom.getType() == recentType && !hasRecentHeader) {
                        hasRecentHeader = true;
                        filteredItems.add(recentHeader);
                    } else if (chatRoom.getType() == retailerType && !hasOtherHeader) {
                        hasOtherHeader = true;
                        filteredItems.add(otherHeader);
                    }
                    filteredItems.add(obj);
                }
            }
        }
        if (filteredItems.size() == 0) {
            retailersRecyclerView.setVisibility(View.GONE);
            noResultsFoundView.setVisibility(View.VISIBLE);
        }
        else {
            noResultsFoundView.setVisibility(View.GONE);
            retailersRecyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter is switched to filteredItems, leaving items untouched for when the search is
        // closed.
        adapter.setItems(filteredItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Cancelling a running retailers request delivers it to onFailure.
        if (retailersCall != null)
            retailersCall.cancel();
        super.onStop();
    }

}
