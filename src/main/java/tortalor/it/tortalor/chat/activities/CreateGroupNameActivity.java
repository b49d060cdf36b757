/*
 * Asks for a name for a new group or broadcast, shows the chosen participants in a four-column
 * grid, and on the fab writes the whole chat to the realtime database in one call. The
 * participants arrive as a Parcels-wrapped extra, and the isBroadcast flag decides the labels, the
 * chat key prefix and the details node. createGroup builds a path-to-value map covering the
 * creator's chat list entry, the group or broadcast node with its members and, for groups only,
 * each participant's chat list entry; the click handler then opens the chat deep link.
 */
package tortalor.it.tortalor.chat.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.adapters.SelectedContactAdapter;
import tortalor.it.tortalor.chat.models.Retailer;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * Activity which runs when new group is created
 */
public class CreateGroupNameActivity extends InAppActivity {
    @BindView(R.id.a_cgn_create_participants_rv)
    RecyclerView participantsRecyclerView;
    @BindView(R.id.a_cgn_name_label)
    TextView groupNameLabel;
    @BindView(R.id.a_cgn_name)
    EditText groupName;
    // state variables
    private String groupNameText;
    private Context context;
    private List<Retailer> participants;
    /**
     * False unless the caller added the isBroadcast extra; CreateGroupActivity adds it only for
     * broadcasts.
     */
    private boolean isBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_name);
        ButterKnife.bind(this);
        context = this;

        setSupportActionBar((Toolbar) findViewById(R.id.a_cgn_toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle("Add Name");

        participants = Parcels.unwrap(getIntent().getParcelableExtra("participants"));
        isBroadcast = getIntent().getBooleanExtra("isBroadcast", false);

        if (isBroadcast) {
            groupNameLabel.setText("Broadcast Name");
            getSupportActionBar().setTitle("New Broadcast");
        }

        ((MyTextView) findViewById(R.id.a_cgn_participants_count)).setText("Participants: " + participants.size());

        participantsRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // A null listener with mode 1, so the grid only shows the participants.
        participantsRecyclerView.setAdapter(new SelectedContactAdapter(participants, context, null, 1));

        findViewById(R.id.a_cgn_create_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupNameText = groupName.getText().toString();
                // Only an empty string is rejected, so the write and navigation happen only with
                // some text entered; groupNameText is set before the check because
                // createGroup reads that field.
                if (groupNameText.length() == 0) {
                    if (isBroadcast)
                        Toast.makeText(CreateGroupNameActivity.this, "Please enter a broadcast name", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(CreateGroupNameActivity.this, "Please enter a group name", Toast.LENGTH_SHORT).show();
                } else {
                    createGroup();
                    // The deep link is opened right after the write is started, without waiting
                    // for it to finish.
                    DeepLinkRouter.openLink("chat", context);

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, home included, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads groupNameText, participants and isBroadcast, so it must run after onCreate and after
     * the click handler has stored the name.
     */
    public void createGroup() {
        // group name is given, create the group
        // save the group in the participants' chat lists
        String userId = AppUtils.getInstance().getUserId(context);
        String username = AppUtils.getInstance().getUsername(context);
        long timeStamp = java.util.Calendar.getInstance().getTimeInMillis();

        // create group key under that person's node
        DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chatdb.example/" + ChatActivity.chatDetailsPath + "/" + userId);
        String chatKey = reference.push().getKey();

        // The prefix becomes part of the key everywhere below; e.g. a generated key K turns into
        // BroadcastK in the creator's chat list and under the broadcast node.
        if (isBroadcast) {
            chatKey = "Broadcast" + chatKey;
        }

        Map<String, Object> data = new HashMap<String, Object>();

        // add group name in that persons chat list
        String path = ChatActivity.chatDetailsPath + "/" + userId + "/" + chatKey;
        // The creator starts with newMessage false, while each group participant gets true below.
        data.put(path + "/newMessage", false);
        data.put(path + "/userName", groupNameText);
        data.put(path + "/lastMessage/message", ""); // currently there is no message in group
        data.put(path + "/lastMessage/timestamp", timeStamp);

        // add group data into its own node
        path = ChatActivity.groupDetailsPath + "/" + chatKey;
        if (isBroadcast)
            path = ChatActivity.broadcastDetailsPath + "/" + chatKey;

        data.put(path + "/name", groupNameText); // group name for other users
        data.put(path + "/createdAt", timeStamp);

        // group has to have the user that created it
        data.put(path + "/users/" + userId + "/name", username);
        data.put(path + "/users/" + userId + "/id", userId);
        data.put(path + "/users/" + userId + "/isAdmin", true);
        data.put(path + "/users/" + userId + "/addedAt", timeStamp);

        // user image
        String userImage = AppUtils.getInstance().getUserImage(context);

        if (userImage != null && !userImage.isEmpty()) {
            data.put(path + "/users/" + userId + "/profilePictureUrl", userImage);
        }

        // add all participants into a group
        int offset = 1;
        for (Retailer r : participants) {

            // Broadcast participants get no chat list entry; they are only listed under the
            // broadcast node.
            if (!isBroadcast) {
                path = ChatActivity.chatDetailsPath + "/" + r.getId() + "/" + chatKey;
                // dont add broadcasts to his chat list
                data.put(path + "/newMessage", true);
                data.put(path + "/userName", groupNameText);
                data.put(path + "/lastMessage/message", ""); // currently there is no message in group
                data.put(path + "/lastMessage/timestamp", timeStamp);
            }


            // put all users in chat list
            path = ChatActivity.groupDetailsPath + "/" + chatKey;
            if (isBroadcast)
                path = ChatActivity.broadcastDetailsPath + "/" + chatKey;

            data.put(path + "/users/" + r.getId() + "/name", r.getName());
            data.put(path + "/users/" + r.getId() + "/id", r.getId());
            data.put(path + "/users/" + r.getId() + "/addedAt", timeStamp + offset);

            if (r.profilePictureUrl != null && !r.profilePictureUrl.isEmpty()) {
                data.put(path + "/users/" + r.getId() + "/profilePictureUrl", r.profilePictureUrl);
            }
            offset++;
        }

        // finally add all the data into database at single time
        DatabaseReference reference2 = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chatdb.example");
        reference2.updateChildren(data);
    }
}
