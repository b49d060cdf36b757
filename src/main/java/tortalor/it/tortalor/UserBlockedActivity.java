/*
 * Shows a fixed screen: toolbar title, title, subtitle and illustration all come from resources.
 * One button opens the dialer with the support number, and another opens a chat with a fixed peer
 * through DeepLinkRouter. A Firebase listener on the user's chat details node shows or hides a
 * chat badge. The listener attached in onCreate is detached in onDestroy. The exit_on_back intent
 * extra decides whether back leaves the app or behaves normally.
 */
package tortalor.it.tortalor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

public class UserBlockedActivity extends PreLoginActivity {
    @BindView(R.id.aub_toolbar)
    Toolbar toolbar;
    @BindView(R.id.vlt_back_button)
    ImageView back;
    @BindView(R.id.aub_toolbar_title)
    MyTextView toolbarTitle;

    @BindView(R.id.vlt_toolbar_illustration)
    ImageView toolbarIllustration;

    @BindView(R.id.vlt_title)
    MyTextView title;

    @BindView(R.id.vlt_sub_title)
    MyTextView subTitle;

    @BindView(R.id.aub_give_call)
    FrameLayout callBtn;

    @BindView(R.id.aub_drop_msg)
    FrameLayout msgBtn;

    @BindView(R.id.aub_chat_count)
    MyTextView chatCount;

    /**
     * Read from the exit_on_back intent extra and stays false when the extra is missing.
     */
    private boolean exitOnBack = false;

    /**
     * Kept so onDestroy can detach chatListener; both stay null when listener setup throws.
     */
    private DatabaseReference chatRef;

    private ValueEventListener chatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_blocked);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle.setText(getString(R.string.verification));
        title.setText(R.string.service_disabled);
        subTitle.setText(R.string.service_has_been_disabled);
        toolbarIllustration.setImageResource(R.drawable.namaste_illustration);

        if(getIntent()!=null) {
            exitOnBack = getIntent().getBooleanExtra("exit_on_back", false);
        }

        listenForChatBadge();
    }

    @Override
    public void onBackPressed() {
        if(exitOnBack) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, so back leaves the app instead of returning to an earlier screen.
            this.finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, including the exit_on_back case, and the
        // superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Detaching stops Firebase from calling onDataChange with views of a destroyed activity.
        if (chatRef != null && chatListener != null)
            chatRef.removeEventListener(chatListener);
        super.onDestroy();
    }

    @OnClick(R.id.vlt_back_button)
    void onClickBack(){
        this.onBackPressed();
    }

    @OnClick({R.id.aub_give_call, R.id.aub_drop_msg})
    void onClick(View view){
        switch (view.getId()){
            case R.id.aub_give_call:
                //dial now
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+ getString(R.string.support_phone_num)));
                startActivity(intent);
                break;
            case R.id.aub_drop_msg:
                // Open chat Screen
                String chatKey = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(this),"5b6d8ff36aa92849481b59fe");
                if(chatKey!=null) {
                    HashMap<String, String> chatExtras = new HashMap<>();
                    chatExtras.put("chatKey", chatKey);
                    chatExtras.put("chatName", "Super Store Manager");
                    // Opens the chat-message route with the chat key and a fixed display name as
                    // extras.
                    DeepLinkRouter.openLinkWithExtras("chat-message", this, chatExtras);
                }
                break;
        }
    }

    /**
     * Shows the chat badge while the user's chat node has chatReceived set
     * */
    private void listenForChatBadge(){
        try {
            // Points at the current user's node under ChatActivity.chatDetailsPath;
            // addValueEventListener delivers the current value once and again after every change.
            chatRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-data.example/" + ChatActivity.chatDetailsPath + "/" + AppUtils.getInstance().getUserId(this));
            chatListener = chatRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node leaves the badge as it was.
                    if(dataSnapshot.exists()) {

                        // The badge shows only while chatReceived exists and is true; any other
                        // state of an existing node hides it.
                        if(dataSnapshot.hasChild("chatReceived") && dataSnapshot.child("chatReceived").getValue(Boolean.class))
                            chatCount.setVisibility(View.VISIBLE);
                        else
                            chatCount.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e){
            // A failure building the reference or the listener is logged; the screen still works
            // without the badge.
            Crashlytics.logException(e);
        }
    }
}
