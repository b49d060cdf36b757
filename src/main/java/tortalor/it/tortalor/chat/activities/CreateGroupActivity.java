/*
 * Lets the user pick retailers from a server-fetched list in one of three modes set by intent
 * extras: several picks for a new group or broadcast, one retailer to add to an existing group, or
 * a plain list for a one-on-one chat. onCreate reads the flags, setupViews prepares the
 * toolbar, lists and handlers, and loadRetailers fetches retailers, after which
 * showRetailers picks the mode's adapter setup. In multi-select mode two adapters are kept in
 * step through their click callbacks, and the fab passes the picks to CreateGroupNameActivity. In
 * adding mode a confirmed pick is written to the realtime database before returning to
 * ChatActivity.
 */
package tortalor.it.tortalor.chat.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.adapters.ChatRowAdapter;
import tortalor.it.tortalor.chat.adapters.SelectedContactAdapter;
import tortalor.it.tortalor.chat.callbacks.RetailerSelectListener;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity is here for multiple purposes
 * <p>
 * if creatingGroup or creatingBroadcast == true or addingToGroup == true we deal with it like that
 * if none of the above is true it means we want to create 1 on 1 chat with certain user
 */
public class CreateGroupActivity extends InAppActivity {
    // what are we creating ?
    boolean isCreatingGroup, isAddingToGroup, isCreatingBroadcast;
    @BindView(R.id.a_create_group_toolbar)
    Toolbar toolbar;
    @BindView(R.id.a_create_group_rv)
    RecyclerView retailersRecyclerView;
    @BindView(R.id.a_create_group_selected_wrapper)
    LinearLayout selectedContactsWrapper;
    @BindView(R.id.a_create_group_horizontal_rv)
    RecyclerView selectedContactsRecyclerView;
    @BindView(R.id.a_create_group_loader)
    CircularProgressBar loader;
    @BindView(R.id.a_create_group_no_results)
    TextView noResultsFound;
    @BindView(R.id.a_create_group_fab)
    FloatingActionButton createGroupFab;
    @BindView(R.id.a_create_group_error)
    LinearLayout errorView;
    @BindView(R.id.a_create_group_no_internet)
    LinearLayout noConnection;
    /**
     * Built anew by showRetailers, setupMultiSelect or setupAddToGroup depending on
     * mode; the search listeners swap its list, so it must exist before a query is submitted.
     */
    ChatRowAdapter retailersAdapter;
    /**
     * Created only in multi-select mode, by setupMultiSelect; its list is the one read by the
     * fab and by both selection callbacks.
     */
    SelectedContactAdapter selectedContactsAdapter;
    /**
     * Holds the latest retailer request; each retry through loadRetailers replaces it.
     */
    Call<List<Retailer>> retailersCall;
    /**
     * Full server result that is never filtered itself, so the search close listener can hand it
     * back to the adapter after a query narrowed the view.
     */
    private List<Retailer> retailers;
    /**
     * Starting list handed to selectedContactsAdapter; begins empty.
     */
    private List<Retailer> selectedRetailers = new ArrayList<>();
    private Context context;
    /**
     * Details node used when writing an added retailer's membership; chosen once in onCreate.
     */
    private String chatsNodePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);
        context = this;
        isCreatingGroup = getIntent().getBooleanExtra("creatingGroup", false);
        isCreatingBroadcast = getIntent().getBooleanExtra("creatingBroadcast", false);
        isAddingToGroup = getIntent().getBooleanExtra("addingToGroup", false);

        // decide which node we access
        // by default its group, but if we set isCreatingBroadcast == true then its bcast
        chatsNodePath = ChatActivity.groupDetailsPath;
        // Group wins when both flags are set: creatingGroup=true with creatingBroadcast=true keeps
        // the group path, and only creatingBroadcast=true on its own switches to the broadcast
        // path. Adding mode, with neither flag set, also uses the group path.
        if (!isCreatingGroup && isCreatingBroadcast) {
            chatsNodePath = ChatActivity.broadcastDetailsPath;
        }


        // Order matters: setupViews installs the layout managers and click handlers that
        // the load result relies on, and loadRetailers then hides the content views and starts
        // the retailer request.
        setupViews();
        loadRetailers();

    }


    /**
     * Sets up views only, with no network access: toolbar titles per mode, list layout managers,
     * retry handlers and the fab. The fab visibility set here is overridden at once by
     * loadRetailers, which hides it until setupMultiSelect shows it again.
     */
    private void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set toolbar title
        if (isCreatingGroup) {
            // create group
            getSupportActionBar().setTitle(getString(R.string.create_group_activity_title));
            getSupportActionBar().setSubtitle(getString(R.string.create_group_activity_subtitle));

        } else if (isCreatingBroadcast) {
            // create broadcast
            getSupportActionBar().setTitle(getString(R.string.create_broadcast_activity_title));
            getSupportActionBar().setSubtitle(getString(R.string.create_broadcast_activity_subtitle));
        } else {
            // create 1 on 1 Chat
            getSupportActionBar().setTitle(getString(R.string.create_group_activity_1_on_1_title));
        }

        retailersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        selectedContactsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Tapping the no-connection or the error panel retries the whole load, starting again from
        // the connectivity check.
        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRetailers();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRetailers();
            }
        });

        // hide fab if creating 1 on 1 chat
        if (!isCreatingGroup && !isCreatingBroadcast) {
            createGroupFab.setVisibility(View.GONE);
        } else {
            createGroupFab.setVisibility(View.VISIBLE);
            // fab was clicked, pass info to NameActivity
            createGroupFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadRetailers hides the fab right after it is shown here, and only
                    // setupMultiSelect shows it again; that is also where
                    // selectedContactsAdapter is created, so this handler runs after the adapter
                    // exists. An empty selection shows a toast instead of moving on.
                    if (selectedContactsAdapter.getRetailers().size() > 0) {
                        Intent intent = new Intent(context, CreateGroupNameActivity.class);
                        // The broadcast extra is added only when true; CreateGroupNameActivity
                        // reads it with a false default, so a group launch needs no extra.
                        if (isCreatingBroadcast)
                            intent.putExtra("isBroadcast", isCreatingBroadcast);
                        intent.putExtra("participants", Parcels.wrap(selectedContactsAdapter.getRetailers()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, getString(R.string.pls_select_participant), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Loads retailers. When offline it shows only the no-connection panel; when online it hides
     * everything but the loader and enqueues the request. Success stores the body and continues in
     * showRetailers, while a non-successful response or a transport failure swaps the loader
     * for the error panel, whose click calls this method again.
     */
    private void loadRetailers() {

        if (!AppUtils.getInstance().isNetworkConnected((context))) {
            // show no connection
            loader.setVisibility(View.GONE);
            retailersRecyclerView.setVisibility(View.GONE);
            selectedContactsWrapper.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            createGroupFab.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);

        } else {
            createGroupFab.setVisibility(View.GONE);
            selectedContactsWrapper.setVisibility(View.GONE);
            retailersRecyclerView.setVisibility(View.GONE);
            noConnection.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);

            retailersCall = TortalorApi.getInstance(ApiConfig.baseUrl, this).getRetailerChats();
            retailersCall.enqueue(new Callback<List<Retailer>>() {
                @Override
                public void onResponse(Call<List<Retailer>> call, Response<List<Retailer>> response) {
                    // Views are touched only while the activity is not finishing, because the
                    // response can arrive after the user has left.
                    if (CreateGroupActivity.this != null && !CreateGroupActivity.this.isFinishing()) {
                        if (response.isSuccessful()) {
                            // The body is stored as is and is shared by every adapter mode and by
                            // search.
                            retailers = response.body();
                            showRetailers();
                        } else {
                            loader.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Retailer>> call, Throwable t) {
                    if (call.isCanceled()) return;

                    loader.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Dispatches on mode once retailers are loaded. The multi-select check comes first, so a
     * launch with both creatingGroup and addingToGroup set takes the group path; with no flags
     * set, the list gets a ChatRowAdapter in mode 1 with no click callback.
     */
    private void showRetailers() {
        loader.setVisibility(View.GONE);

        if (isCreatingGroup || isCreatingBroadcast) {
            setupMultiSelect();
        } else if (isAddingToGroup) {
            setupAddToGroup();
        } else {
            retailersRecyclerView.setVisibility(View.VISIBLE);
            retailersAdapter = new ChatRowAdapter(retailers, 1, context);
            retailersRecyclerView.setAdapter(retailersAdapter);
        }
    }

    /**
     * Wires two-way selection: tapping a row in the main list toggles that retailer in the
     * selected strip, and tapping a chip in the strip removes it and clears the row's mark. Both
     * callbacks end the same way: with zero picks the strip is hidden and the subtitle reset,
     * otherwise the subtitle shows the count, e.g. three picks gives "3 selected".
     */
    private void setupMultiSelect() {
        createGroupFab.setVisibility(View.VISIBLE);
        retailersRecyclerView.setVisibility(View.VISIBLE);
        selectedContactsWrapper.setVisibility(View.VISIBLE);
        IntCallback listener = new IntCallback() {
            @Override
            public void onInt(int position) {
                // Membership is checked with contains on the selected list, so it follows Retailer
                // equality; position indexes retailersAdapter.getRetailers(), not the retailers
                // field.
                if (selectedContactsAdapter.getRetailers().contains(retailersAdapter.getRetailers().get(position))) {
                    retailersAdapter.setSelectedAt(position, false);
                    selectedContactsAdapter.removeRetailer(retailersAdapter.getRetailers().get(position));

                } else {
                    selectedContactsAdapter.addRetailer(retailersAdapter.getRetailers().get(position));
                    retailersAdapter.setSelectedAt(position, true);
                    selectedContactsRecyclerView.scrollToPosition(selectedContactsAdapter.getItemCount() - 1);
                }

                if (selectedContactsAdapter.getRetailers().size() == 0) {
                    selectedContactsWrapper.setVisibility(View.GONE);
                    retailersRecyclerView.smoothScrollToPosition(0);
                    getSupportActionBar().setSubtitle(getString(R.string.create_group_activity_subtitle));
                } else {
                    selectedContactsWrapper.setVisibility(View.VISIBLE);
                    getSupportActionBar().setSubtitle(selectedContactsAdapter.getRetailers().size() + " selected");
                }

            }
        };
        retailersAdapter = new ChatRowAdapter(retailers, context, 2, listener);
        retailersRecyclerView.setAdapter(retailersAdapter);

        IntCallback listener2 = new IntCallback() {
            @Override
            public void onInt(int position) {
                // The row mark is cleared before removeRetailerAt, because reading the retailer at
                // this position after the removal would pick the next chip or run past the end.
                retailersAdapter.setRetailerSelected(selectedContactsAdapter.getRetailers().get(position), false);
                selectedContactsAdapter.removeRetailerAt(position);

                if (selectedContactsAdapter.getRetailers().size() == 0) {
                    selectedContactsWrapper.setVisibility(View.GONE);
                    retailersRecyclerView.smoothScrollToPosition(0);
                    getSupportActionBar().setSubtitle(getString(R.string.create_group_activity_subtitle));
                } else {
                    selectedContactsWrapper.setVisibility(View.VISIBLE);
                    getSupportActionBar().setSubtitle(selectedContactsAdapter.getRetailers().size() + " selected");
                }
            }
        };

        // CreateGroupNameActivity builds the same adapter type with mode 1 and a null listener;
        // here the listener makes each chip removable.
        selectedContactsAdapter = new SelectedContactAdapter(selectedRetailers, context, listener2, 0);
        selectedContactsRecyclerView.setAdapter(selectedContactsAdapter);
    }

    /**
     * Adding mode: the intent's alreadyAddedRetailers list is passed to the adapter with mode 4,
     * and a pick goes through a confirmation dialog before anything is written.
     */
    private void setupAddToGroup() {
        retailersRecyclerView.setVisibility(View.VISIBLE);
        ArrayList<String> alreadyAddedRetailers = getIntent().getStringArrayListExtra("alreadyAddedRetailers");
        RetailerSelectListener selectListener = new RetailerSelectListener() {
            @Override
            public void onRetailerSelected(Retailer retailer) {
                confirmAddRetailer(retailer);
            }
        };
        retailersAdapter = new ChatRowAdapter(retailers, alreadyAddedRetailers, 4, context, selectListener);
        retailersRecyclerView.setAdapter(retailersAdapter);
    }

    /**
     * The group name comes from the chatName extra and is used in the prompt and, after
     * confirmation, as the chat list title for the new member and in the ChatActivity launch.
     */
    private void confirmAddRetailer(final Retailer retailer) {
        final String groupName = getIntent().getStringExtra("chatName");
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Are you sure you want to add " + retailer.getName() + " to " + groupName + " group?");
        confirmDialog.setListener(new NoArgCallback() {
            @Override
            public void onAction() {
                addRetailerToChat(retailer, groupName);
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds one map of slash-separated paths to values, so the member entry, the member's chat
     * list entry and the announcement message go out together in one call. When that call
     * completes without error, the chat's users node is read and every member other than the
     * current user gets newMessage and chatReceived flags in a second write. The ChatActivity
     * launch follows the first write's success and does not wait for the second.
     */
    private void addRetailerToChat(final Retailer retailer, final String name) {
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chatdb.example");
        final String chatKey = getIntent().getStringExtra("chatKey");
        // One timestamp serves as addedAt, as the chat list's last message time and as the
        // announcement's node key; e.g. a time of 1000 ms yields the message path
        // chatMessagesPath/chatKey/1000.
        long timeStamp = Calendar.getInstance().getTimeInMillis();

        Map<String, Object> data = new HashMap<String, Object>();

        // add him to chat list
        String path = chatsNodePath + "/" + chatKey + "/users/" + retailer.getId();
        data.put(path + "/name", retailer.getName());
        data.put(path + "/id", retailer.getId());
        data.put(path + "/removed", null); // remove any mention of dirty removed
        data.put(path + "/addedAt", timeStamp);

        // The picture path is put in the map only for a non-empty URL.
        if (retailer.profilePictureUrl != null && !retailer.profilePictureUrl.isEmpty()) {
            data.put(path + "/profilePictureUrl", retailer.profilePictureUrl);
        }

        // add group to his chat list
        String path2;
        path2 = ChatActivity.chatDetailsPath + "/" + retailer.getId() + "/" + chatKey;
        if (!isCreatingBroadcast) {
            // dont add broadcasts to his chat list
            // add to chat list
            data.put(path2 + "/newMessage", true);
            data.put(path2 + "/userName", name);
            data.put(path2 + "/lastMessage/message", ""); // currently there is no message in group
            data.put(path2 + "/lastMessage/timestamp", timeStamp);
        }

        // and add a message about him being added
        path = ChatActivity.chatMessagesPath + "/" + chatKey + "/" + timeStamp;
        data.put(path + "/announcement", retailer.getName() + " was added");
        data.put(path + "/timestamp", timeStamp);

        // who added the user
        data.put(path + "/addedById", AppUtils.getInstance().getUserId(context));
        data.put(path + "/addedByName", AppUtils.getInstance().getUsername(context));

        // the added user's data
        data.put(path + "/userId", retailer.getId());
        data.put(path + "/userName", retailer.getName());

        reference.updateChildren(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                if (databaseError == null) {
                    // now send notification to everyone from this chat, about new message
                    // get all users from chat
                    String usersPath = chatsNodePath + "/" + chatKey + "/users";
                    reference.child(usersPath).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            String myId = AppUtils.getInstance().getUserId(context);
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                // Member keys are compared with the current user id ignoring case,
                                // so the adder gets no new-message flag; every other member gets
                                // one flag under this chat and one at the root of their chat
                                // details node.
                                if (!ds.getKey().equalsIgnoreCase(myId)) {
                                    String path = ChatActivity.chatDetailsPath + "/" + ds.getKey() + "/" + chatKey + "/newMessage";
                                    data.put(path, true);
                                    data.put(ChatActivity.chatDetailsPath + "/" + ds.getKey() + "/chatReceived", true);
                                }
                            }

                            reference.updateChildren(data);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });

                    // finally go back to chat with that name
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("chatKey", chatKey);
                    intent.putExtra("chatName", name);
                    // With CLEAR_TOP, a ChatActivity already in the task is brought forward and the activities
                    // above it, this one included, are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The search item returns false so normal menu processing continues; home acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_create_group_search:
                return false;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filtering runs only in b, which keeps retailers whose lowercased name contains the
     * lowercased query, e.g. "mar" matches both "Maria" and "Omar"; a ignores the text and reports
     * it as handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_group, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_create_group_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (retailers == null) return true;
                List<Retailer> results = new ArrayList<Retailer>();
                // The filter always scans the full retailers list, not the adapter's current rows,
                // so each query starts fresh instead of narrowing the previous result.
                for (Retailer r : retailers) {
                    if (r.getName().toLowerCase().contains(query.toLowerCase()))
                        results.add(r);
                }
                if (results.size() != 0) {
                    noResultsFound.setVisibility(View.GONE);
                    retailersRecyclerView.setVisibility(View.VISIBLE);
                    retailersAdapter.setRetailers(results);
                } else {
                    // With no match the list is hidden, but the adapter keeps its previous rows
                    // until the next match or the close listener replaces them.
                    retailersRecyclerView.setVisibility(View.GONE);
                    noResultsFound.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing restores the full list and hides the empty-state text; returning false
                // lets the SearchView also run its default close handling.
                if (retailersAdapter == null) return false;
                noResultsFound.setVisibility(View.GONE);
                retailersAdapter.setRetailers(retailers);
                retailersRecyclerView.setVisibility(View.VISIBLE);
                return false;
            }
        });


        return true;
    }

    @Override
    public void onDestroy() {
        if (retailersCall != null) retailersCall.cancel();
        super.onDestroy();
    }
}
