/*
 * Implements the screen for a one-to-one, group or broadcast chat: it reads the chat key from the
 * launching intent, derives the peer key or loads the member list, and checks the Firebase
 * Realtime Database for the chat entry before it loads messages. History arrives in pages of up to
 * pageSize messages through loadMessagePage, and a child listener delivers live messages; both
 * merge in localChats, the messages still unsent from earlier visits, and feed one ChatAdapter.
 * Images, PDFs and audio go through uploadMedia, which shows a pending item first and sends the
 * real message once Firebase Storage returns a download URL. The message timestamp serves as
 * identity across localChats, the adapter and the listeners. Listeners and the status refresh loop
 * are kept in fields so onDestroy can remove them after saving the local chats.
 */
package tortalor.it.tortalor.chat.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.chat.adapters.ChatAdapter;
import tortalor.it.tortalor.chat.callbacks.ChatActionListener;
import tortalor.it.tortalor.chat.fragments.RecordAudioDialogFragment;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.chat.models.ChatContact;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.StringCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.showcase.models.InterestListResponse.InterestProductItem;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.FileHashUtils;
import tortalor.it.tortalor.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for sending and receiving chat messages
 */
public class ChatActivity extends InAppActivity {

    /**
     * Realtime Database keys cannot contain '.', so the dots become dashes before the string is
     * used as the top path segment. Every node constant below hangs under it and is later joined
     * with the database root URL and user or chat keys, for example CHAT_DETAILS_NODE + "/" +
     * userKey + "/" + chatKey.
     */
    public static final String ROOT_NODE = "example.app.demo".replace(".", "-");
    public static final String CHAT_DETAILS_NODE = ROOT_NODE + "/chatDetails";
    public static final String CHAT_MESSAGES_NODE = ROOT_NODE + "/chatMessages";
    public static final String GROUP_DETAILS_NODE = ROOT_NODE + "/groupDetails";
    public static final String BROADCAST_DETAILS_NODE = ROOT_NODE + "/broadcastDetails";
    /**
     * These lowercase names hold exactly the same strings as the node constants above; nothing in
     * this class reads them.
     */
    public static final String chatDetailsPath = CHAT_DETAILS_NODE;
    public static final String chatMessagesPath = CHAT_MESSAGES_NODE;
    public static final String groupDetailsPath = GROUP_DETAILS_NODE;
    public static final String broadcastDetailsPath = BROADCAST_DETAILS_NODE;

    // Views
    @BindView(R.id.content_no_padding_view)
    View contentView;
    private Toolbar toolbar;
    private BottomSheetLayout bottomSheet;
    private CircularProgressBar loader;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout inputLayout;
    private EditText messageEditText;
    LinearLayout titleWrapper;
    MyTextView forwardButton;
    RelativeLayout scrollBottomView;
    MyTextView scrollBottomCount;

    // Recycler view components
    private List<ChatListItem> chatItems;
    /**
     * Created in setupChatList around the chatItems list, so it is null until onCreate reaches
     * that call; every database callback that touches it runs after onCreate returns.
     */
    private ChatAdapter chatAdapter;
    /**
     * Read from app storage in onCreate. It splits chatKey to find the peer, becomes the authorKey
     * of uploaded media, and decides in onChildAdded whether an incoming message is the user's
     * own.
     */
    private String currentUserKey;
    private String currentUserName;

    // Chats to forward, passed in from the share screen
    private List<Chat> forwardChats;

    // History loading
    private DatabaseReference messagesQuery;
    /**
     * Zero means no history page has been processed yet, which makes loadMessagePage query the
     * latest messages. After each page it holds the oldest timestamp on that page, and the next
     * page ends there.
     */
    private long oldestLoadedTimestamp;
    /**
     * Set once, from the newest message of the first page, and used as the startAt bound of the
     * live child listener, so history and live delivery meet at that message.
     */
    private long newestLoadedTimestamp;

    // Image upload
    private File cameraFile;

    // Chat details
    private String chatKey;
    private String chatName;
    private String chatImage;
    /**
     * True for both group and broadcast keys. It turns off the peer version check and the call
     * buttons logic, and it is passed to every adapter insert.
     */
    private boolean isGroupChat;

    // Toolbar components
    @BindView(R.id.a_chat_toolbar_image)
    SimpleDraweeView toolbarImage;
    @BindView(R.id.a_chat_toolbar_video_call)
    AppCompatImageView toolbarVideoCallIcon;
    @BindView(R.id.a_chat_toolbar_voice_call)
    MyTextView toolbarVoiceCallIcon;
    private MyTextView onlineStatusView;

    // Handle online status updates
    private Handler statusHandler;
    /**
     * Re-evaluates the online status text every 10 seconds from the last snapshot. Only one
     * instance is posted at a time, because the status listener removes the old one before posting
     * a new one.
     */
    private Runnable statusRunnable;
    private String statusText;

    // Attach icons next to the input
    private LinearLayout iconContainer;

    // Show upload options
    private CardView revealCard;
    private View revealBackground;

    // Other fields
    private Context context;
    /**
     * Kept so onDestroy can cancel the peer lookup. Cancelling makes Retrofit call onFailure,
     * where the isFinishing check returns early.
     */
    private Call<ChatContact> userCall;
    /**
     * Messages created on this device but not yet confirmed as sent, read from shared preferences
     * per chatKey in onCreate and written back sorted in onDestroy. uploadMedia adds to it, and a
     * successful upload removes the entry whose timestamp matches. History paging and the first
     * live message merge these entries into the list by timestamp.
     */
    private List<Chat> localChats;
    /**
     * The current audio dialog, either for recording or for playing a message. onNewIntent,
     * downloadMediaItem and the recording callback reach it through this field.
     */
    private RecordAudioDialogFragment recordDialog;

    // Input
    boolean hasTypedText = false;
    @BindView(R.id.a_chat_input_layout_card)
    CardView inputContainerCardView;

    // Requests
    private int requestCameraCode = 0;
    /**
     * requestCameraCode, requestPickImageCode and requestPdfCode go to startActivityForResult and
     * come back in onActivityResult.
     */
    private int requestPickImageCode = 1;
    private int requestPdfCode = 2;
    /**
     * The codes from here on are used for permission requests and come back in
     * onRequestPermissionsResult. Values repeat between the two groups but not inside one, and
     * each group is read by a different callback.
     */
    private int requestDocStorageCode = 0;
    private int requestCameraPermissionCode = 1;
    private int requestImageStorageCode = 2;
    private int requestDownloadCode = 3;

    // Key of the other user in a one to one chat
    private String peerKey = "";

    // Internal flags
    boolean chatExists = false;
    /**
     * Turned off when a page returns fewer than pageSize children, which stops the scroll listener
     * from asking for more.
     */
    boolean hasMoreHistory = true;
    /**
     * False until the first non-empty page is processed. That first page also starts the live
     * child listener, so the listener is started only once per screen.
     */
    boolean historyInitialized = false;
    /**
     * Set while a page query is running so that scroll events during the query do not start a
     * second one.
     */
    boolean loadingHistory = false;

    // Page of messages loaded from the server
    List<Chat> loadedChats = new ArrayList<>();

    // Interaction helpers
    private List<ChatListItem> selectedItems = new ArrayList<>();
    /**
     * Each query is kept with the listener attached to it, because removeEventListener must be
     * called on the same query object.
     */
    HashMap<Query, ValueEventListener> statusListeners = new HashMap<>();
    HashMap<Query, ChildEventListener> messageListeners = new HashMap<>();
    /**
     * Maximum number of messages per history query. Because later pages overlap the previous page
     * by one message, each later page adds at most pageSize - 1 new messages.
     */
    private int pageSize = 100;
    /**
     * Keyed by the member snapshot key, not by the id child, and read with a message authorKey to
     * label group messages. It stays empty in one-to-one chats.
     */
    private HashMap<String, String> userNames = new HashMap<>();
    /**
     * Member ids in addedAt order. A member's index here picks the avatar colour in
     * getAvatarColor.
     */
    private List<String> userKeys = new ArrayList<>();
    AlertDialog permissionDialog = null;
    /**
     * Set when the settings button of the prompt opens the system app settings, so that onResume
     * closes the prompt that would otherwise still be open on return.
     */
    boolean returnedFromSettings = false;
    /**
     * True while the attach card is hidden. The hide animation sets it back only when it ends, so
     * the next toggle during that animation still takes the hide branch.
     */
    boolean revealCollapsed = true;
    private String logTag = "chat-page";
    RecyclerView.OnScrollListener scrollListener;

    /**
     * Together with replyItem, marks that the next text message replies to a showcase product.
     * sendMessage receives both, and hideReply clears the flag.
     */
    private boolean replyPending = false;
    @BindView(R.id.a_chat_reply_container)
    RelativeLayout replyContainer;
    @BindView(R.id.a_chat_reply_image)
    SimpleDraweeView replyImageView;
    @BindView(R.id.a_chat_reply_title)
    MyTextView replyTitleView;
    @BindView(R.id.a_chat_reply_amount)
    MyTextView replyAmountView;
    @BindView(R.id.a_chat_reply_quantity)
    MyTextView replyQtyView;
    @BindView(R.id.a_chat_reply_close)
    MyTextView replyCloseView;
    @BindView(R.id.a_chat_send)
    RelativeLayout sendBtn;
    @BindView(R.id.a_chat_send_icon)
    MyTextView sendBtnIcon;
    private InterestProductItem replyItem;

    /**
     * Starts false, so in one-to-one chats the call buttons stay hidden and audio messages are
     * refused until checkPeerAppVersion finds a high enough peer version.
     */
    private boolean supportsAudioVideo = false;
    /**
     * Becomes true after the first onChildAdded that carries message data, so local chats are
     * merged around the first live message only.
     */
    private boolean firstChildLoaded = false;

    /**
     * The order of steps matters. ButterKnife must bind after setContentView, localChats must be
     * loaded before any listener merges it, and peerKey must be known before checkChatExists,
     * checkPeerAppVersion and listenOnlineStatus use it. initViews must run before setupChatList,
     * because the adapter is set on the RecyclerView that initViews finds. The database calls
     * start here, but their callbacks run on the main thread after onCreate returns, when
     * chatAdapter already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Fills the @BindView fields, such as sendBtn, replyContainer and the toolbar icons, which
        // initViews uses right after.
        ButterKnife.bind(this);

        // Set the context
        context = this;

        // The camera may still be writing to this file when the system rebuilds the screen.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }

        // Set the background
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.chat_background));

        // Get the passed in chat details
        Intent intent = getIntent();
        // chatKey has to be present: the code below calls startsWith on it without a null check.
        // Its prefix selects the chat kind: "1on1" for a one-to-one chat, "Broadcast" for a
        // broadcast, anything else is a group.
        chatKey = intent.getStringExtra("chatKey");

        /**
         * Name and Image may be null if this ChatActivity is for a new chat
         */
        chatName = intent.getStringExtra("chatName");
        chatImage = intent.getStringExtra("chatImage");

        // Chat to forward that may have been passed in
        forwardChats = (List<Chat>) Parcels.unwrap(getIntent().getParcelableExtra("chatToForward"));

        // Load previously sent messages from shared preferences
        localChats = AppPrefs.getInstance().getUnsyncedChats(context, chatKey);

        // Current user's name and key
        currentUserName = AppUtils.getInstance().getUsername(context);
        // Both values come from app storage. An empty key is handled when the peer key is derived
        // below.
        currentUserKey = AppUtils.getInstance().getUserId(context);

        // Now extract the other user's user key
        if (chatKey.startsWith("1on1")) {
            isGroupChat = false;

            /**
             * The current user key may be empty
             */
            if (currentUserKey.equalsIgnoreCase("")) {
                // With no current user key, everything after the "1on1" prefix is taken as the
                // peer key.
                peerKey = chatKey.substring("1on1".length());
            } else {
                // The key holds both user keys in either order. With current key "u7", "1on1u7p3"
                // splits into ["1on1", "p3"], so the peer is "p3". "1on1p3u7" splits into
                // ["1on1p3"], and splitting that on "1on1" gives ["", "p3"], so the peer is again
                // "p3". split takes a regular expression, so the user key is used as a pattern.
                if (chatKey.split(currentUserKey)[0].equals("1on1")) {
                    peerKey = chatKey.split(currentUserKey)[1];
                } else {
                    peerKey = chatKey.split(currentUserKey)[0].split("1on1")[1];
                }
            }
        } else {
            // Broadcasts and groups both count as group chats. The flag passed to loadChatMembers
            // only chooses which details node the member list is read from.
            if (chatKey.startsWith("Broadcast")) {
                isGroupChat = true;
                loadChatMembers(true);
            } else {
                isGroupChat = true;
                loadChatMembers(false);
            }
        }

        AppUtils.getInstance().checkAppVersion(context);

        // Check whether the chat already exists
        checkChatExists();

        // Set on create UI
        initViews();

        // Set up the chat list
        setupChatList();

        // Check whether the other user's app supports audio and video
        checkPeerAppVersion();

        // Fetch and listen for online status change
        listenOnlineStatus();
    }

    /**
     * While messages are selected, back clears the selection and restores the toolbar instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (selectedItems.size() > 0) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves localChats first, so any upload that has not finished is stored and merged into the
     * list on the next visit.
     */
    @Override
    protected void onDestroy() {
        // Sort local chats and save
        saveSortedChats();

        // Cancel the pending user details request
        if (userCall != null) {
            userCall.cancel();
        }

        // The listeners are removed from the exact query objects they were attached to, kept in
        // the two maps. A failure is logged so the rest of teardown still runs.
        try {
            // Remove status listener
            for (Map.Entry<Query, ValueEventListener> entry : statusListeners.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }

            // Remove message listener
            for (Map.Entry<Query, ChildEventListener> entry : messageListeners.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }

        // Stop refreshing the online status
        if (statusHandler != null && statusRunnable != null) {
            // Stops the 10-second status loop, which would otherwise keep posting itself through
            // the handler after the screen is gone.
            statusHandler.removeCallbacks(statusRunnable);
        }
        super.onDestroy();
    }

    /**
     * When an intent carrying stopRecording arrives at this running instance, the open recording
     * dialog is told to stop. The extra is ignored if no dialog was ever created.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("stopRecording", false) && recordDialog != null) {
            recordDialog.stopRecording();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Close the settings prompt after returning from the settings screen
        if (returnedFromSettings) {
            // The prompt was left open while the user was in system settings, so it is closed on
            // return and the flag is reset.
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
            returnedFromSettings = false;
        }
    }

    /**
     * Clears the unread flag on leaving, so messages that arrived while the screen was open are
     * not marked new in the chat list. Nothing is written while the chat node does not exist yet.
     */
    @Override
    protected void onStop() {
        // Clear any unread flags
        if (chatExists) {
            clearNewMessageFlag();
        }

        super.onStop();
    }

    /**
     * Setup view listeners
     */
    private void initViews() {
        // Set toolbar
        toolbar = (Toolbar) findViewById(R.id.a_chat_toolbar);
        // The toolbar must be in place before updateHeader looks up the title view inside it.
        setSupportActionBar(toolbar);

        // Back button
        toolbar.findViewById(R.id.a_chat_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set the header
        updateHeader();

        // Toolbar title wrapper
        titleWrapper = (LinearLayout) toolbar.findViewById(R.id.a_chat_title_wrapper);
        // Tapping the title opens the member list, but openGroupMembers does nothing in one-to-one
        // chats.
        titleWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGroupMembers();
            }
        });

        // Forward button
        forwardButton = (MyTextView) toolbar.findViewById(R.id.a_chat_toolbar_fwd);
        // Collects the chat of each selected item, in selection order, and hands the list to
        // ShareToChatActivity as a parcel under the same chatToForward extra that onCreate reads.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShareToChatActivity.class);
                List<Chat> chats = new ArrayList<>();
                for (ChatListItem item : selectedItems) {
                    chats.add(item.chat);
                }
                intent.putExtra("chatToForward", Parcels.wrap(chats));
                startActivity(intent);
            }
        });

        // Online status
        onlineStatusView = (MyTextView) findViewById(R.id.a_chat_toolbar_online);

        // Attach bottom sheet
        bottomSheet = (BottomSheetLayout) findViewById(R.id.a_ch_bottomsheet);

        // Progress bar
        loader = (CircularProgressBar) findViewById(R.id.a_chat_loader);

        // Setup recycler view
        recyclerView = (RecyclerView) findViewById(R.id.a_chat_recycler_view);
        // stackFromEnd makes a short list sit at the bottom, the newest end, like a conversation.
        // Later paging prepends older items above it.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Set input layout
        inputLayout = (LinearLayout) findViewById(R.id.a_chat_input_layout);

        // Layout to reveal
        revealBackground = findViewById(R.id.a_chat_reveal_background);

        // Tapping the background closes the attach menu
        revealBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAttachMenu();
            }
        });

        // View to reveal
        revealCard = (CardView) findViewById(R.id.a_ch_reveal_items);

        // On input attached press
        findViewById(R.id.a_chat_input_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAttachMenu();
            }
        });

        // On attach document
        findViewById(R.id.a_chat_attach_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PDF picker only when storage permission is already granted. Otherwise
                // it requests the permission, and onRequestPermissionsResult opens the picker on
                // grant. Nothing is requested if isPermissionMissing returns false.
                if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openPdfPicker();
                } else {
                    if (PermissionHelper.isPermissionMissing(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionHelper.requestPermissions((AppCompatActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestDocStorageCode);
                    }
                }

                // The attach items are only visible while the card is open, so each item closes
                // the menu after starting its action.
                toggleAttachMenu();
            }
        });

        // On attach camera
        findViewById(R.id.a_chat_attach_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCameraPermission();

                toggleAttachMenu();
            }
        });

        // On attach gallery
        findViewById(R.id.a_chat_attach_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttachImagePressed();

                toggleAttachMenu();
            }
        });

        // Icon container
        iconContainer = (LinearLayout) findViewById(R.id.ch_icon_container);

        // Setup edit text for text input
        messageEditText = (EditText) findViewById(R.id.a_chat_message_et);
        // Swaps the send button between send and microphone modes; the click handler on sendBtn
        // decides what to do from the trimmed text, not from the icon.
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            /**
             * Swaps the send and microphone icons depending on whether there is text
             */
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any text, including spaces, counts here, although sending requires non-blank
                // trimmed text.
                if (s.toString().length() > 0) {
                    // Slide icons away
                    if (!hasTypedText) {
                        // hasTypedText makes the icons slide right by half their width only once
                        // when text first appears, not on every keystroke. Clearing the text
                        // slides them back by the same amount.
                        iconContainer.animate().translationXBy(iconContainer.getWidth() / 2);
                        hasTypedText = true;
                    }

                    // Change send button icon to send icon
                    if (!sendBtnIcon.getText().toString().equalsIgnoreCase(getString(R.string.icon_send))) {
                        // The icon shrinks to zero in 100 ms, swaps its glyph, then grows back in
                        // 100 ms. The check above skips this when the glyph is already right, so
                        // typing does not restart the animation.
                        sendBtnIcon.animate().scaleY(0).scaleX(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                sendBtnIcon.setText(getString(R.string.icon_send));

                                sendBtnIcon.animate().scaleY(1).scaleX(1).setDuration(100).start();
                            }
                        }).start();
                    }
                } else {
                    // Slide icons back
                    iconContainer.animate().translationXBy(-iconContainer.getWidth() / 2);
                    // This branch runs each time the text becomes empty, including the setText("")
                    // after a send.
                    hasTypedText = false;

                    // Change send button icon to microphone icon
                    if (!sendBtnIcon.getText().toString().equalsIgnoreCase(getString(R.string.icon_microphone))) {
                        sendBtnIcon.animate().scaleY(0).scaleX(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                sendBtnIcon.setText(getString(R.string.icon_microphone));

                                sendBtnIcon.animate().scaleY(1).scaleX(1).setDuration(100).start();
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Attach image from the input bar
        findViewById(R.id.a_chat_input_attach_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttachImagePressed();
            }
        });

        // Send message
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-blank text is sent as a message, creating the chat node first if needed,
                // with the pending showcase reply attached. Blank text turns the button into audio
                // recording.
                if (!messageEditText.getText().toString().trim().isEmpty()) {

                    // Create the chat if it doesn't exist yet
                    if (!chatExists) {
                        createChat();
                    }

                    // Send text message
                    chatAdapter.sendMessage(messageEditText.getText().toString().trim(), replyPending, replyItem);

                    // Reset view
                    messageEditText.setText("");

                    hideReply();
                } else {
                    // In a one-to-one chat, audio is refused while the peer's app version lacks
                    // support, except for the hard-coded peer key, which is always allowed. Group
                    // chats skip this check.
                    if(!isGroupChat && !peerKey.equalsIgnoreCase("5b6d8ff36aa92849481b59fe") && !supportsAudioVideo) {
                        AppUtils.getInstance().showShortToast(context,"You can not send audio messages to " + chatName + " because " + chatName + " is still using an older version of our app.");
                        return;
                    }

                    recordAudio();
                }
            }
        });

        // Scroll to bottom
        scrollBottomView = (RelativeLayout) findViewById(R.id.a_chat_scroll_bottom);
        // Jumps to the end of the list and hides the unread counter, which onChildAdded raises
        // while the user is scrolled up.
        scrollBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                scrollBottomCount.setVisibility(View.GONE);
            }
        });
        scrollBottomCount = (MyTextView) scrollBottomView.findViewById(R.id.a_chat_scroll_bottom_count);

        // Update calling buttons
        updateCallButtons();

        // Construct calling display details
        final HashMap<String, String> callParams = new HashMap<>();
        // One map is shared by both call buttons. Each click overwrites videoCall before routing,
        // so the last click decides the flag.
        callParams.put("roomName", chatKey);
        callParams.put("callingUserName", currentUserName);
        callParams.put("callingUserImageUri", AppUtils.getInstance().getUserImage(context));
        callParams.put("calledUserName", chatName);
        callParams.put("calledUserImageUri", chatImage);
        // The callee id is the chat key with "1on1" and the current user key removed; for example
        // "1on1u7p3" with user "u7" gives "p3". For group keys it is whatever text is left.
        callParams.put("calledUserId", chatKey.replace("1on1", "").replace(currentUserKey, ""));

        // Voice call
        toolbarVoiceCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the hard-coded peer key the voice button dials the number from
                // dialSupportPhone instead of starting an in-app call.
                if (peerKey.equalsIgnoreCase("5b6d8ff36aa92849481b59fe")) {
                    AppUtils.getInstance().dialSupportPhone(context);
                    return;
                }

                callParams.put("videoCall", "false");
                DeepLinkRouter.routeWithParams("voice_call", context, callParams);
            }
        });

        // Video call
        toolbarVideoCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Video calls use the same voice_call route as voice calls; only the videoCall
                // parameter differs.
                callParams.put("videoCall", "true");
                DeepLinkRouter.routeWithParams("voice_call", context, callParams);
            }
        });

        // Check if reply is actually pending and show reply display
        if (replyPending) {
            // During onCreate replyPending is still false, since only onShowcaseAction sets it, so
            // this hides the container until a reply is chosen.
            replyContainer.setVisibility(View.VISIBLE);
        } else {
            replyContainer.setVisibility(View.GONE);
        }

        // Listen to close reply button
        replyCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideReply();
            }
        });
    }

    /**
     * Sets up the chat list adapter and the handling of item actions
     */
    private void setupChatList() {

        // This list is owned by the adapter from here on; the activity changes it only through
        // adapter methods.
        chatItems = new ArrayList<>();

        /**
         * Handle presses on chat items and shared showcase products
         */
        final ChatActionListener actionListener = new ChatActionListener() {
            @Override
            public void onChatAction(int type, final int position, final ChatListItem item, PressLength length, ItemTarget target, String action) {
                // -1 is RecyclerView.NO_POSITION, sent when the pressed item is no longer bound,
                // so there is nothing to act on.
                if (position == -1) {
                    return;
                }

                // A long press, or a short press while items are selected, toggles the selection
                if (length == PressLength.LONG || (selectedItems.size() > 0 && length == PressLength.SHORT)) {
                    // Get index of this previously selected item
                    int selectedIndex = selectedItems.indexOf(item);

                    // If it existed in the list before then we deselect
                    if (selectedIndex != -1) {
                        // Tapping an item that is already selected removes it. When the last one
                        // goes, the toolbar switches back below.
                        selectedItems.remove(selectedIndex);
                        chatAdapter.setItemSelected(item, false);
                    } else {
                        // Media that is still uploading can't be selected
                        if (item.chat.media == null || item.chat.media.uploaded == null || item.chat.media.uploaded) {
                            // Media whose uploaded flag is explicitly false cannot be selected, so
                            // unfinished uploads cannot be forwarded. Plain messages, with no
                            // media, and media with no flag can be.
                            selectedItems.add(item);
                            chatAdapter.setItemSelected(item, true);
                        }
                    }

                    // While anything is selected, the title and call icons give way to the forward
                    // button; the selection path returns early so no type-specific action runs.
                    if (selectedItems.size() > 0) {
                        titleWrapper.setVisibility(View.GONE);
                        forwardButton.setVisibility(View.VISIBLE);
                        toolbarVideoCallIcon.setVisibility(View.GONE);
                        toolbarVoiceCallIcon.setVisibility(View.GONE);
                    } else {
                        forwardButton.setVisibility(View.GONE);
                        titleWrapper.setVisibility(View.VISIBLE);
                        toolbarVideoCallIcon.setVisibility(View.VISIBLE);
                        toolbarVoiceCallIcon.setVisibility(View.VISIBLE);
                    }

                    return;
                }

                // Each pair of types is handled alike. Types 1/2 and 13/14 route an action link,
                // 3/4 open an image, 11/12 open or download a PDF, 21/22 open an audio message, 9
                // scrolls to the item. FORWARD targets send the single item to
                // ShareToChatActivity.
                switch (type) {
                    case 1:
                    case 2:
                        if (target == ItemTarget.CONTENT && action != null) {
                            DeepLinkRouter.route(action, context);
                        }
                        break;
                    case 3:
                    case 4:
                        if (target == ItemTarget.CONTENT) {
                            // Media without a URL, such as an image still uploading, cannot be
                            // opened.
                            if (item.chat.media.url == null || item.chat.media.url.isEmpty()) {
                                break;
                            }

                            Intent intent = new Intent(context, ExpandPhotoActivity.class);
                            intent.putExtra("imageUrl", item.chat.media.url);
                            context.startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else if (target == ItemTarget.FORWARD) {
                            Intent intent = new Intent(context, ShareToChatActivity.class);
                            List<Chat> chats = new ArrayList<>();
                            chats.add(item.chat);
                            intent.putExtra("chatToForward", Parcels.wrap(chats));
                            context.startActivity(intent);
                        }
                        break;
                    case 11:
                    case 12:
                        if (target == ItemTarget.CONTENT) {

                            // Only bare file names are used to build local paths, so a name with
                            // folder parts never points outside the target folder.
                            if (!isPlainFileName(item.chat.media.name)) {
                                break;
                            }

                            if (!PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionHelper.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestDownloadCode);
                            } else {
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + item.chat.media.name);
                                // A file with the same name in Downloads is reused only when its
                                // hash matches the md5 stored with the message. A stale or
                                // different file with that name is downloaded again.
                                if (file.exists() && FileHashUtils.matchesHash(item.chat.media.md5, file)) {
                                    openDownloadedPdf(file);
                                } else {
                                    downloadPdf(item.chat);
                                }
                            }
                        } else if (target == ItemTarget.FORWARD) {
                            Intent intent = new Intent(context, ShareToChatActivity.class);
                            List<Chat> chats = new ArrayList<>();
                            chats.add(item.chat);
                            intent.putExtra("chatToForward", Parcels.wrap(chats));
                            context.startActivity(intent);
                        }
                        break;
                    case 21:
                    case 22:
                        if (target == ItemTarget.CONTENT) {

                            // The item is read again from the adapter by position here, not
                            // through the item parameter.
                            if (!isPlainFileName(chatAdapter.getItems().get(position).chat.media.name)) {
                                break;
                            }

                            if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Determine if file exists
                                String path = FileUtils.getDownloadDirectory() + chatAdapter.getItems().get(position).chat.media.name;
                                if (new File(path).exists()) {
                                    openAudioRecorder(path, position, false);
                                } else {
                                    openAudioRecorder(path, position, true);
                                }
                            } else {
                                if (PermissionHelper.isPermissionMissing(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Runs after a grant through Dexter. It re-reads the item at
                                    // the same position, which may have moved if messages were
                                    // inserted while the prompt was up.
                                    IntCallback callback = new IntCallback() {
                                        @Override
                                        public void onInt(int resultPosition) {
                                            if (!isPlainFileName(chatAdapter.getItems().get(position).chat.media.name)) {
                                                return;
                                            }
                                            String path = FileUtils.getDownloadDirectory() + chatAdapter.getItems().get(position).chat.media.name;
                                            if (new File(path).exists()) {
                                                openAudioRecorder(path, position, false);
                                            } else {
                                                openAudioRecorder(path, position, true);
                                            }
                                        }
                                    };
                                    // Only requested when isPermissionMissing reports it missing;
                                    // otherwise the tap does nothing.
                                    requestStoragePermission(position, getString(R.string.storage_permission_info_message), callback);
                                }
                            }
                        } else if (target == ItemTarget.FORWARD) {
                            Intent intent = new Intent(context, ShareToChatActivity.class);
                            List<Chat> chats = new ArrayList<>();
                            chats.add(item.chat);
                            intent.putExtra("chatToForward", Parcels.wrap(chats));
                            context.startActivity(intent);
                        }
                        break;
                    case 9:
                        // Scrolls the list to the pressed item's position.
                        recyclerView.smoothScrollToPosition(position);
                        break;
                    case 13:
                    case 14:
                        if (target == ItemTarget.CONTENT && action != null) {
                            DeepLinkRouter.route(action, context);
                        }
                        break;
                }
            }

            @Override
            public void onShowcaseAction(int type, PressLength length, ItemTarget target, InterestProductItem item) {
                // A reply press stores the product as the pending reply, fills the preview and
                // focuses the input. The next text send passes both to sendMessage, and hideReply
                // clears the flag.
                if (target == ItemTarget.REPLY) {
                    replyPending = true;
                    replyItem = item;

                    replyContainer.setVisibility(View.VISIBLE);

                    // Set image
                    ImageUrls.loadImage(item.getInterestProductDetails().getImage(), replyImageView, "small");

                    // Set content
                    replyTitleView.setText(item.getInterestProductDetails().getName());
                    // The amount is parsed with Float.valueOf before formatting, so it must be
                    // numeric text.
                    replyAmountView.setText(AppUtils.getInstance().formatRupee(context, Float.valueOf(item.getAmount())));
                    replyQtyView.setText(String.valueOf(item.getQuantity()));

                    // Set focus to the message edit text
                    messageEditText.requestFocus();
                    AppUtils.getInstance().showKeyboard(context, messageEditText);
                } else {
                    if (target == ItemTarget.CONTENT) {
                        // A content press opens the product page through a deep link, with
                        // showcase=true as a query parameter.
                        DeepLinkRouter.route("product/" + item.getInterestProductDetails().getId() + "?showcase=true", context);
                    }
                }
            }
        };

        // The adapter receives this activity, the items list, the chat key and the listener, and
        // calls back into onChatAction and onShowcaseAction.
        chatAdapter = new ChatAdapter(this, chatItems, chatKey, actionListener);
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * Check once whether a chat node exists for the current user and this chat
     */
    private void checkChatExists() {

        // A single read of the current user's entry for this chat under chatDetails decides the
        // start path. No entry means a new chat: it is created right away only when there are
        // chats to forward, and a missing peer name is fetched first. An existing entry fills in
        // missing header data and starts loadMessages. Both branches then show the list and input.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + CHAT_DETAILS_NODE + "/" + currentUserKey + "/" + chatKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // No chats exist
                if (!dataSnapshot.exists()) {

                    // The node is written only later, by createChat, on the first send, upload or
                    // forward.
                    chatExists = false;

                    // If is group chat, no need to load other person's profile details
                    if (isGroupChat || !TextUtils.isEmpty(chatName)) {
                        // Forwarded chats need a node to go into, so the chat is created now;
                        // otherwise it waits for the user's first message.
                        if (forwardChats != null) {
                            createChat();
                        } else {
                            Toast.makeText(context, "Please enter your first text to start conversation", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        fetchPeerInfo();
                    }
                } else { // A chat currently exists
                    // From here, sends skip createChat and onStop clears the unread flag.
                    chatExists = true;

                    // If no chat name was passed in, use the one from the server
                    if (TextUtils.isEmpty(chatName)) {
                        // Intent extras take priority; the server's userName and profilePictureUrl
                        // only fill empty values.
                        chatName = dataSnapshot.child("userName").getValue(String.class);
                    }

                    // If no chat image was passed in, use the one from the server
                    if (TextUtils.isEmpty(chatImage)) {
                        chatImage = dataSnapshot.child("profilePictureUrl").getValue(String.class);
                    }

                    // Refresh header
                    updateHeader();

                    // Now we can start listening to messages
                    loadMessages();
                }

                // Hide loader and show recycler view and input layout
                loader.setVisibility(View.GONE);
                // The loader is hidden as soon as existence is known, without waiting for
                // messages.
                recyclerView.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Checks whether the other user's app version supports audio and video
     */
    private void checkPeerAppVersion() {
        // Only one-to-one chats need this, because only they show call buttons and gate audio
        // messages.
        if (isGroupChat) {
            return;
        }

        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/appVersion/" + peerKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The stored value is read as a long and compared with each comma-separated
                    // entry of the remote config value. Support is granted as soon as one entry is
                    // less than or equal to it.
                    long appVersion = (long) dataSnapshot.getValue();
                    String appVersionRaw = FirebaseRemoteConfig.getInstance().getString(getString(R.string.firebase_audio_video_support_version));
                    String[] versions = appVersionRaw.split(",");

                    for (int i = 0; i < versions.length; i++) {
                        // For example, with the list "40,52" a peer at version 45 passes on 40, so
                        // the loop stops and the call buttons are shown. A version below every
                        // entry leaves supportsAudioVideo false.
                        if (appVersion >= Integer.parseInt(versions[i])) {
                            supportsAudioVideo = true;

                            updateCallButtons();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Clears the new message flag and starts loading and listening to messages
     */
    private void loadMessages() {
        // Opening the messages counts as reading them, so the unread flag is cleared before
        // anything loads.
        clearNewMessageFlag();

        messagesQuery = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + CHAT_MESSAGES_NODE + "/" + chatKey);
        // keepSynced keeps this path's local copy current, which later queries on messagesQuery
        // can read from.
        messagesQuery.keepSynced(true);

        // One read of the whole message node only decides between two paths. An empty chat gets a
        // live listener from timestamp 0 and no paging or scroll listener. Otherwise the latest
        // page is loaded, and that page starts the live listener.
        messagesQuery.orderByChild("timestamp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // If no children, then this chat is new
                    if (dataSnapshot.getChildrenCount() == 0) {

                        Toast.makeText(context, "Please enter your first text to start conversation", Toast.LENGTH_SHORT).show();

                        // Start listening to messages
                        listenChildMessages(messagesQuery.orderByChild("timestamp"), (long) 0);
                    } else {
                        // Load the latest page of messages
                        loadMessagePage();

                        // Start a scroll listener that tracks new messages at the bottom and pages history
                        setupScrollListener();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Crashlytics.logException(ex);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Load the names of the group or broadcast
     *
     * @param isBroadcast
     */
    private void loadChatMembers(boolean isBroadcast) {

        // Set up query for chat or broadcast details
        String chatPath = "https://chat-db.example/" + GROUP_DETAILS_NODE + "/" + chatKey + "/users";
        // Broadcasts keep members under the broadcast details node; everything else reads the
        // group details node.
        if (isBroadcast) {
            chatPath = "https://chat-db.example/" + BROADCAST_DETAILS_NODE + "/" + chatKey + "/users";
        }

        // Members are returned in addedAt order, which fixes each member's index in userKeys and
        // so their avatar colour.
        FirebaseDatabase.getInstance().getReferenceFromUrl(chatPath).orderByChild("addedAt").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    String key = snap.child("id").getValue(String.class);

                    // The id child goes into userKeys, while names are keyed by the snapshot key;
                    // message labels look names up by authorKey.
                    userKeys.add(key);
                    userNames.put(snap.getKey(), snap.child("name").getValue(String.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Listen for added, changed and removed messages. Local unsent chats around the
     * first received message are inserted once.
     *
     * @param query
     * @param prevTimestamp
     */
    private void listenChildMessages(Query query, final long prevTimestamp) {
        // One listener handles the live stream, from the newest loaded message onward or from the
        // start for new chats. prevTimestamp is the second-newest timestamp of the first page, or
        // 0 when there is nothing to merge. It bounds which local chats are merged around the
        // first live message.
        ChildEventListener childListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // Close the chat if it was deleted
                    if (dataSnapshot.exists() && dataSnapshot.getKey().equalsIgnoreCase("deleted")) {
                        // A child named deleted set to true closes the screen. That child has no
                        // nested fields, so the check below then returns.
                        if (dataSnapshot.getValue(Boolean.class)) {
                            finish();
                        }
                    }

                    // Only message objects, which have child fields, are turned into Chat; plain
                    // values are skipped.
                    if (!dataSnapshot.exists() || !dataSnapshot.hasChildren()) {
                        return;
                    }

                    Chat chat = dataSnapshot.getValue(Chat.class);

                    // On the first message, insert local chats between the previous timestamp and this one
                    if (!firstChildLoaded && prevTimestamp != 0) {

                        // Local chats between the second-newest loaded message and this first live
                        // one are inserted before it. For example, with prevTimestamp 100 and a
                        // first live message at 200, a local chat at 150 is shown before it; the
                        // first page had stopped short of that range.
                        for (Chat localItem : localChats) {
                            if (localItem.timestamp > prevTimestamp && localItem.timestamp < chat.timestamp) {
                                chatAdapter.insertChat(1, localItem, isGroupChat, userNames.get(localItem.authorKey));
                                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                            }
                        }
                    }

                    // Our own message: add it if it isn't shown yet
                    if (chat.authorKey != null && chat.authorKey.equalsIgnoreCase(currentUserKey)) {
                        // The user's own message may already be shown, either as a local pending
                        // item or from the adapter's send, so it is inserted only if no item
                        // shares its timestamp.
                        if (!hasChatItem(chat)) {
                            chatAdapter.insertChat(1, chat, isGroupChat, userNames.get(chat.authorKey));
                            recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                        }
                    } else {
                        // If there are more than 3 items below the visible ones, show the new message count

                        if (layoutManager.findLastVisibleItemPosition() < chatAdapter.getItemCount() - 3) {
                            // When more than three items lie below the last visible one, the
                            // message is counted instead of scrolled to. A badge showing 3 becomes
                            // 4; a hidden badge starts at 1.
                            int unreadCount = scrollBottomCount.getVisibility() == View.VISIBLE ? Integer.parseInt(scrollBottomCount.getText().toString()) + 1 : 1;
                            scrollBottomCount.setText(String.valueOf(unreadCount));
                            scrollBottomCount.setVisibility(View.VISIBLE);
                        } else {
                            scrollBottomCount.setVisibility(View.GONE);

                            // Flick to the last item so we can see the chat
                            recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                        }

                        // Other user has posted another item, update chat view
                        if (chat.announcement != null) {
                            // Announcements are inserted with type 15 and no author name; other
                            // messages from others use type 2, while the user's own use type 1.
                            chatAdapter.insertChat(15, chat, isGroupChat, null);
                        } else {
                            chatAdapter.insertChat(2, chat, isGroupChat, userNames.get(chat.authorKey));
                        }
                    }

                    // On the first message, insert local chats newer than it
                    if (!firstChildLoaded && prevTimestamp != 0) {

                        // Local chats newer than the first live message come after it, completing
                        // the merge. With firstChildLoaded set below, this runs once per listener.
                        for (Chat localItem : localChats) {
                            if (localItem.timestamp > chat.timestamp) {
                                chatAdapter.insertChat(1, localItem, isGroupChat, userNames.get(localItem.authorKey));
                                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                            }
                        }
                    }

                    // Set even when prevTimestamp is 0, so a later merge never happens on this
                    // listener.
                    firstChildLoaded = true;
                } catch (Exception ex) {
                    Crashlytics.logException(ex);

                    ex.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    // Edited messages replace the item in place, which the adapter finds from the
                    // new Chat.
                    if (dataSnapshot.hasChildren()) {

                        Chat chat = dataSnapshot.getValue(Chat.class);
                        chatAdapter.replaceChat(chat, isGroupChat, userNames.get(chat.authorKey));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Crashlytics.logException(ex);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                try {
                    // The removed snapshot's key is passed as the timestamp to look up, so message
                    // keys and timestamps have to match for removal to find an item.
                    chatAdapter.removeChatByTimestamp(dataSnapshot.getKey());
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Crashlytics.logException(ex);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
        };

        // The listener stays attached until onDestroy removes it through messageListeners.
        query.addChildEventListener(childListener);

        // Save reference to the listener so we can stop it later
        messageListeners.put(query, childListener);

        // If the chat to forward was passed in, send it to current chat
        if (forwardChats != null) {
            // Forwarded chats are sent once the stream is live, so their own echoes are caught by
            // hasChatItem instead of being shown twice.
            chatAdapter.sendChats(forwardChats);
        }
    }

    /**
     * Load the next page of older messages and merge in local unsent chats
     */
    private void loadMessagePage() {
        // The page is rebuilt from scratch on every call, from the same shared list.
        loadedChats.clear();

        // Now query for the latest messages
        loadingHistory = true;
        Query query;
        // The first page is the last pageSize messages of the chat. Later pages end at
        // oldestLoadedTimestamp, and because endAt includes its bound, they repeat the previous
        // page's oldest message.
        if (oldestLoadedTimestamp == 0) {
            query = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + CHAT_MESSAGES_NODE + "/" + chatKey).orderByChild("timestamp").limitToLast(pageSize);
        } else {
            // For example, with 150 messages the first page holds 51 to 150. The next one, ending
            // at 51, returns 1 to 51: 51 items, fewer than pageSize, so history ends.
            query = messagesQuery.orderByChild("timestamp").limitToLast(pageSize).endAt(oldestLoadedTimestamp);
        }

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A short page means the start of the chat has been reached. A full page leaves
                // hasMoreHistory on, even if it happened to hold the very first message.
                if (dataSnapshot.getChildrenCount() < pageSize) {
                    hasMoreHistory = false;
                }

                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    // Non-object children, such as the deleted flag, are skipped.
                    if (!snap.hasChildren()) {
                        continue;
                    }

                    Chat chat = snap.getValue(Chat.class);
                    loadedChats.add(chat);
                }

                // An empty page adds nothing, so the rest of the processing is skipped.
                if (loadedChats.size() == 0) {
                    return;
                }

                // Taken before the flag changes below, because the overlap bound differs between
                // the first page and later ones.
                final boolean firstPage = !historyInitialized;

                // On the first page, start listening from the latest message
                if (!historyInitialized) {
                    historyInitialized = true;
                    // The live listener starts at the newest loaded message, and startAt includes
                    // that message, so the listener delivers it; that is why it is removed from
                    // the page below.
                    newestLoadedTimestamp = loadedChats.get(loadedChats.size() - 1).timestamp;
                    long prevLoadedTimestamp = 0;
                    if (loadedChats.size() > 1) {
                        // With only one loaded message the previous timestamp stays 0, which turns
                        // off the local merge in listenChildMessages.
                        prevLoadedTimestamp = loadedChats.get(loadedChats.size() - 2).timestamp;
                    }

                    // Starts the live child listener, bounded to messages at or after the newest
                    // loaded timestamp.
                    listenChildMessages(messagesQuery.orderByChild("timestamp").startAt(newestLoadedTimestamp), prevLoadedTimestamp);
                }

                // Now update the next set page start timestamp
                oldestLoadedTimestamp = loadedChats.get(0).timestamp;

                // The last chat of the page is added by the child listener or the previous page
                Chat overlapChat = loadedChats.remove(loadedChats.size() - 1);

                // Merge the loaded chats with local chats whose timestamp falls within the loaded range
                List<Chat> allLoadedChats = new ArrayList<>();

                // Local chats within the loaded page range
                List<Chat> localChatsPaged = new ArrayList<>();

                // Only local chats strictly inside the page range are merged here. On the first
                // page that range ends at the second-newest message, and the child listener covers
                // everything after it.
                if (loadedChats.size() > 0) {
                    // On later pages the range reaches up to the removed overlap chat
                    long upperTimestamp = firstPage ? loadedChats.get(loadedChats.size() - 1).timestamp : overlapChat.timestamp;
                    for (Chat localChat : localChats) {
                        if (localChat.timestamp > loadedChats.get(0).timestamp && localChat.timestamp < upperTimestamp) {
                            localChatsPaged.add(localChat);
                        }
                    }
                }

                /**
                 * Now merge in sorted order from oldest to latest
                 */
                int dbcIndex = 0;
                int localcIndex = 0;
                int allcIndex = 0;
                // This is a two-way merge of two lists already sorted oldest first. On equal
                // timestamps the local chat goes first. For example, server chats at 10, 30, 50
                // and a local chat at 30 merge to 10, local 30, 30, 50. Local chats left over are
                // newer than every server chat on the page and go after them.
                while (dbcIndex < loadedChats.size() && localcIndex < localChatsPaged.size()) {
                    if (loadedChats.get(dbcIndex).timestamp < localChatsPaged.get(localcIndex).timestamp) {
                        allLoadedChats.add(allcIndex, loadedChats.get(dbcIndex));
                        allcIndex++;
                        dbcIndex++;
                    } else {
                        allLoadedChats.add(allcIndex, localChatsPaged.get(localcIndex));
                        allcIndex++;
                        localcIndex++;
                    }
                }

                while (dbcIndex < loadedChats.size()) {
                    allLoadedChats.add(allcIndex, loadedChats.get(dbcIndex));
                    allcIndex++;
                    dbcIndex++;
                }

                while (localcIndex < localChatsPaged.size()) {
                    allLoadedChats.add(allcIndex, localChatsPaged.get(localcIndex));
                    allcIndex++;
                    localcIndex++;
                }


                // Reverse to latest first
                Collections.reverse(allLoadedChats);

                // Add to the top of the list
                if (allLoadedChats.size() > 0) {
                    // Older messages go to the top as one batch, newest first, with userNames for
                    // group labels.
                    chatAdapter.prependChats(allLoadedChats, isGroupChat, userNames);
                }

                // Cleared only after the page is prepended, so the scroll listener cannot start an
                // overlapping query meanwhile.
                loadingHistory = false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Uses scroll listener to track how many new messages are at the bottom
     * and helps load more message history
     */
    private void setupScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hide messages remaining indicator if we are at the last item
                if (layoutManager.findLastVisibleItemPosition() < chatAdapter.getItemCount() - 3) {
                    // The jump-to-bottom button stays visible while more than three items are
                    // below the visible ones. Near the end both it and its counter are hidden.
                    scrollBottomView.setVisibility(View.VISIBLE);
                } else {
                    scrollBottomCount.setVisibility(View.GONE);
                    scrollBottomView.setVisibility(View.GONE);
                }

                // If scrolling up
                if (dy < 0 && hasMoreHistory && !loadingHistory) {
                    // Dragging toward older messages (dy below 0) with item 0 or 1 visible loads
                    // another page, provided history remains and no page is already loading.
                    if (layoutManager.findFirstVisibleItemPosition() <= 1) {
                        loadMessagePage();
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Create new chat node between the users if one doesn't exist
     */
    private void createChat() {
        // One multi-path updateChildren call writes both users' chat entries with the same
        // timestamp and an empty last message; Firebase applies such an update as a single write.
        long timestamp = Calendar.getInstance().getTimeInMillis();

        Map<String, Object> updates = new HashMap<>();

        // Update chat details for current user
        String currentUserChatPath = CHAT_DETAILS_NODE + "/" + currentUserKey + "/" + chatKey;
        // The current user's entry is marked read, named after the peer, and gets the chat image
        // if there is one.
        updates.put(currentUserChatPath + "/newMessage", false);
        updates.put(currentUserChatPath + "/userName", chatName);
        updates.put(currentUserChatPath + "/userId", peerKey);
        if (chatImage != null && !chatImage.isEmpty()) {
            updates.put(currentUserChatPath + "/profilePictureUrl", chatImage);
        }
        updates.put(currentUserChatPath + "/lastMessage/message", "");
        updates.put(currentUserChatPath + "/lastMessage/timestamp", timestamp);

        // Update chat details for receiving user
        String otherUserChatPath = CHAT_DETAILS_NODE + "/" + peerKey + "/" + chatKey;
        // The peer's entry is marked unread, named after the current user, and gets the current
        // user's image if set.
        updates.put(otherUserChatPath + "/newMessage", true);
        updates.put(otherUserChatPath + "/userName", currentUserName);
        updates.put(otherUserChatPath + "/userId", currentUserKey);
        String currentUserImage = AppUtils.getInstance().getUserImage(context);
        if (currentUserImage != null && !currentUserImage.isEmpty()) {
            updates.put(otherUserChatPath + "/profilePictureUrl", currentUserImage);
        }
        updates.put(otherUserChatPath + "/lastMessage/message", "");
        updates.put(otherUserChatPath + "/lastMessage/timestamp", timestamp);

        // Set the new chat details
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example").updateChildren(updates);

        // Set before the write completes, so an immediate send does not create the chat a second
        // time.
        chatExists = true;

        // Add message listener, to start listening to messages
        DatabaseReference packageRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + CHAT_MESSAGES_NODE + "/" + chatKey);
        packageRef.keepSynced(true);
        // A new chat has no history to page, so the listener starts from the beginning with
        // prevTimestamp 0 and no local merge.
        listenChildMessages(packageRef.orderByChild("timestamp"), (long) 0);
    }

    /**
     * Listen for another user's online status
     */
    private void listenOnlineStatus() {
        // Only one-to-one chats have a single peer whose status can be shown.
        if (!chatKey.contains("1on1")) {
            onlineStatusView.setVisibility(View.GONE);
            return;
        }

        // Watches the timestamp field under the peer's own chatDetails node, whose age decides the
        // text.
        DatabaseReference onlineStatusRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + CHAT_DETAILS_NODE + "/" + peerKey + "/timestamp");

        // Created on the main thread, so posted runnables update the status view on the UI thread.
        statusHandler = new Handler();
        final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        ValueEventListener statusListener = new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                try {
                    if (!snapshot.exists()) {
                        onlineStatusView.setVisibility(View.GONE);
                    } else {
                        onlineStatusView.setVisibility(View.VISIBLE);
                        onlineStatusView.setSelected(true);

                        // Each change recomputes the text: less than 20 seconds old is online,
                        // same calendar day shows the time, older uses formatLastSeen. The day
                        // check compares dd/MM/yyyy strings of now and the last-seen date.
                        Long lastSeenValue = snapshot.getValue(Long.class);
                        Date lastSeenDate = new Date(lastSeenValue);

                        // Online if the timestamp is less than 20 seconds old
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long onlineThreshold = 20000L;
                        // For example, a value written at 100000 ms and read at 115000 ms is 15000
                        // ms old, under 20000, so the peer shows as online.
                        if (currentTime - lastSeenValue < onlineThreshold) {
                            statusText = "Online";
                        } else {
                            if (dateFormat.format(new Date()).equals(dateFormat.format(lastSeenDate))) {
                                statusText = "Last seen today at " + timeFormat.format(lastSeenDate);
                            } else {
                                statusText = formatLastSeen(lastSeenValue);
                            }
                        }

                        onlineStatusView.setText(statusText);

                        // Any loop left by an earlier snapshot is stopped first, so only one
                        // refresh loop runs.
                        if (statusHandler != null && statusRunnable != null) {
                            statusHandler.removeCallbacks(statusRunnable);
                        }

                        statusRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The loop reuses the captured snapshot, so without new data it
                                // ages the same value. A peer seen at 9:00:00 shows online at
                                // 9:00:15, and the run at 9:00:25 switches to the last-seen-today
                                // text.
                                Long lastSeenValue = snapshot.getValue(Long.class);
                                Date lastSeenDate = new Date(lastSeenValue);

                                // Online if the timestamp is less than 20 seconds old
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                long onlineThreshold = 20000L;
                                if (currentTime - lastSeenValue < onlineThreshold) {
                                    statusText = "Online";
                                } else {
                                    if (dateFormat.format(new Date()).equals(dateFormat.format(lastSeenDate))) {
                                        statusText = "Last seen today at " + timeFormat.format(lastSeenDate);
                                    } else {
                                        statusText = formatLastSeen(lastSeenValue);
                                    }
                                }

                                onlineStatusView.setText(statusText);

                                // Run this another 10 seconds later
                                statusHandler.postDelayed(this, 10 * 1000);
                            }
                        };
                        // The first re-check comes 10 seconds after the snapshot; each run then
                        // schedules the next.
                        statusHandler.postDelayed(statusRunnable, 10 * 1000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Crashlytics.logException(ex);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // This listener stays attached for the screen's lifetime and is removed in onDestroy
        // through statusListeners.
        onlineStatusRef.addValueEventListener(statusListener);

        // Save reference to the listener so we can stop it later
        statusListeners.put(onlineStatusRef, statusListener);
    }

    /**
     * Reveal the card layout for option menu
     */
    private void toggleAttachMenu() {
        int x;
        // The reveal centre is the middle of the icon row, or its right edge when the row has no
        // width yet.
        if (iconContainer.getWidth() == 0) {
            x = iconContainer.getRight();
        } else {
            x = iconContainer.getRight() - (iconContainer.getWidth() / 2);
        }

        // The circle grows from the card's bottom edge, near the input bar.
        int y = revealCard.getBottom();
        animateReveal(revealCard, x, y);
    }

    /**
     * Animate revealing of the card for option menu
     *
     * @param revealView
     * @param cx
     * @param cy
     */
    private void animateReveal(final CardView revealView, int cx, int cy) {
        // The largest side of the card is used as the full radius, for opening and closing alike.
        int initialRadius = Math.max(revealView.getWidth(), revealView.getHeight());
        // createCircularReveal exists only from API 21, so on older devices this method leaves the
        // card as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If its already collapsed, then show it
            if (revealCollapsed) {
                revealBackground.setVisibility(View.VISIBLE);
                // The card is made visible right before the circle grows from radius 0, and the
                // dimming background appears with it.
                Animator anim = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, 0, initialRadius);
                revealView.setVisibility(View.VISIBLE);
                anim.start();

                revealCollapsed = false;
            } else {
                revealBackground.setVisibility(View.GONE);

                Animator anim = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, initialRadius, 0);
                // The card is hidden and the flag flipped only at the end, so the shrinking circle
                // stays visible while it plays.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        revealView.setVisibility(View.INVISIBLE);

                        revealCollapsed = true;
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Allow the display of group member list, if only chat is a group
     */
    private void openGroupMembers() {
        // isGroupChat is true for broadcasts as well, so both open the member list.
        if (isGroupChat) {
            Intent intent = new Intent(this, GroupMembersActivity.class);
            intent.putExtra("chatName", chatName);
            intent.putExtra("chatKey", chatKey);
            startActivity(intent);
        }
    }

    /**
     * Clear the new message flag of this chat for the current user
     */
    private void clearNewMessageFlag() {
        // Writes only newMessage on the current user's entry for this chat; other fields there are
        // untouched.
        DatabaseReference chatItemRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/" + CHAT_DETAILS_NODE + "/" + currentUserKey + "/" + chatKey);

        chatItemRef.child("newMessage").setValue(false);
    }

    /**
     * Check storage permission and then allow user to select an image from storage
     */
    private void onAttachImagePressed() {
        // With permission the picker sheet opens at once; otherwise the result arrives in
        // onRequestPermissionsResult under requestImageStorageCode.
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAttachSheet();
        } else {
            if (PermissionHelper.isPermissionMissing(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestImageStorageCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each single-permission request opens its action on grant, shows the settings prompt when
        // the permission is permanently denied, and otherwise shows a toast.
        if (requestCode == requestImageStorageCode) {
            // Exactly one result is expected because each request asks for one permission; an
            // empty array, such as from an interrupted request, counts as denied.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showAttachSheet();
            } else {
                if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showSettingsPrompt();
                } else {
                    Toast.makeText(this, "Please allow access to storage to upload images", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == requestDocStorageCode) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPdfPicker();
            } else {
                if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showSettingsPrompt();
                } else {
                    Toast.makeText(this, "Please allow access to storage to upload documents", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == requestCameraPermissionCode) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
                    showSettingsPrompt();
                } else {
                    Toast.makeText(this, "Please allow access to storage to upload images", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == requestDownloadCode) {
            // For downloads a grant does nothing more; the user taps the item again.
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showSettingsPrompt();
                } else {
                    Toast.makeText(this, "Please allow access to storage to download documents", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Codes not used by this screen go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Show a picker for only pdf files
     */
    private void openPdfPicker() {
        // Create intent to only pick pdf files
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The MIME type limits the picker to PDFs, and the chooser lets the user pick the app.
        intent.setType("application/pdf");

        try {
            // The result arrives in onActivityResult under requestPdfCode; without any app to
            // handle the intent the error is only logged.
            startActivityForResult(Intent.createChooser(intent, "Select pdf file"), requestPdfCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }
    }

    /**
     * Show basic image picker with options to choose from camera or gallery
     */
    private void showAttachSheet() {
        // The sheet shows up to 30 recent images, loaded by Glide, and offers the gallery option
        // only when an app can handle the pick intent.
        ImagePickerSheetView sheet = new ImagePickerSheetView.Builder(this).setMaxItems(30).setShowPickerOption(createPickImageIntent() != null).setImageProvider(new ImagePickerSheetView.ImageProvider() {
            @Override
            public void onProvideImage(ImageView imageView, Uri uri, int i) {
                Glide.with(ChatActivity.this).load(uri).centerCrop().crossFade().into(imageView);
            }
        }).setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
            @Override
            public void onTileSelected(ImagePickerSheetView.ImagePickerTile tile) {
                bottomSheet.dismissSheet();
                // The sheet closes first, then the tile chooses the path: camera permission and
                // capture, the gallery through requestPickImageCode, or copying the tapped image.
                if (tile.isCameraTile()) {
                    checkCameraPermission();
                } else if (tile.isPickerTile()) {
                    startActivityForResult(createPickImageIntent(), requestPickImageCode);
                } else if (tile.isImageTile()) {
                    // The tapped image is copied to a new app file in the background, then
                    // sendPickedImage decides whether to resize it.
                    File cacheFile = FileUtils.createFile(FileUtils.generateFileName());
                    CopyFileTask fileTask = new CopyFileTask();
                    fileTask.execute(tile.getImageUri(), Uri.fromFile(cacheFile));
                } else {
                    AppUtils.getInstance().showMessage(context, null);
                }
            }
        }).setTitle("Choose an image...").create();
        bottomSheet.showWithSheetView(sheet);
    }

    /**
     * Create an intent for camera capture
     *
     * @return
     */
    private Intent createCaptureIntent() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the intent; callers then skip the
        // camera.
        if (capture.resolveActivity(getPackageManager()) != null) {
            return capture;
        }

        return null;
    }

    /**
     * Create an intent to pick image from gallery
     *
     * @return
     */
    private Intent createPickImageIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // A null result also hides the picker option in showAttachSheet.
        if (pickIntent.resolveActivity(getPackageManager()) != null) {
            return pickIntent;
        }

        return null;
    }

    /**
     * Handle launching of camera upon permission check
     */
    private void checkCameraPermission() {

        // Launches right away when granted; otherwise the result comes back under
        // requestCameraPermissionCode.
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            launchCamera();
        } else {
            if (PermissionHelper.isPermissionMissing(this, Manifest.permission.CAMERA)) {
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCameraPermissionCode);
            }
        }
    }

    /**
     * Launch camera to take picture
     */
    private void launchCamera() {
        Intent capture = createCaptureIntent();
        if (capture != null) {
            // The camera writes the photo to this file. It is kept in a field, and in saved state,
            // because onActivityResult reads it after the camera returns.
            cameraFile = FileUtils.createFile(FileUtils.generateFileName());

            if (cameraFile != null) {
                // FileUtils.getFileUri turns the file into the URI passed as EXTRA_OUTPUT, the
                // location where the camera app writes the photo.
                capture.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(cameraFile, context));

                startActivityForResult(capture, requestCameraCode);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run long enough for this screen to be rebuilt, so the path is saved
        // and restored in onCreate.
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {

            /**
             * Handle pdf picked file
             */
            if (requestCode == requestPdfCode) {

                // Create a new chat if one doesn't exist
                if (!chatExists) {
                    // A document may be the first message, so the chat node is created before the
                    // upload.
                    createChat();
                }

                uploadMedia(FileUtils.getPathFromUri(context, data.getData()), "Document");
            }

            /**
             * Handle picked image
             */
            if (requestCode == requestPickImageCode) {
                // Picked images are copied first, since the returned URI may belong to another
                // app.
                File cacheFile = FileUtils.createFile(FileUtils.generateFileName());
                CopyFileTask fileTask = new CopyFileTask();
                fileTask.execute(data.getData(), Uri.fromFile(cacheFile));
            } else if (requestCode == requestCameraCode) {
                // Camera photos are always resized in place, with no size check.
                ResizeImageTask task = new ResizeImageTask();
                task.execute(Uri.fromFile(cameraFile));
            }
        }
    }

    /**
     * Show a dialog that leads the user to the app settings to allow storage access
     */
    private void showSettingsPrompt() {
        // Show prompt
        final View view = LayoutInflater.from(this).inflate(R.layout.view_permission_prompt, null);
        // The prompt is kept in a field so onResume can close it after a visit to settings.
        permissionDialog = new AlertDialog.Builder(this).create();

        final MyTextView title = (MyTextView) view.findViewById(R.id.v_pp_title);
        MyTextView grantView = (MyTextView) view.findViewById(R.id.v_pp_grant_btn);
        MyTextView closeView = (MyTextView) view.findViewById(R.id.v_pp_close);
        MyTextView settingsView = (MyTextView) view.findViewById(R.id.v_pp_settings_btn);

        title.setText("Please allow access to storage in settings to upload images or documents.");

        grantView.setVisibility(View.GONE);
        settingsView.setVisibility(View.VISIBLE);
        closeView.setText("Close");

        // Wait for user press
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets onResume know the user left for settings, so the prompt is closed on
                // return.
                returnedFromSettings = true;

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        permissionDialog.setView(view);
        // Not cancelable, so only the close button or the key listener below closes it.
        permissionDialog.setCancelable(false);
        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled by hand on key-up, and only if the key was not cancelled, so one
                // press closes the prompt once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    permissionDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        permissionDialog.show();
    }

    /**
     * Resize the image if it is larger than 1024 KB, then send it
     *
     * @param uri
     */
    private void sendPickedImage(final Uri uri) {
        // Images over 1024 KB are shrunk first; for example a 1500 KB picture goes to
        // ResizeImageTask, a 600 KB one is sent as is.
        float imageSizeKb = ImageUrls.getFileSizeKb(uri, context);
        if (imageSizeKb > (1024)) {
            ResizeImageTask resizeTask = new ResizeImageTask();
            resizeTask.execute(uri);
        } else {
            sendImage(uri, true);
        }
    }

    /**
     * Upload image to storage
     *
     * @param uri
     */
    public void sendImage(Uri uri, final boolean fromPicker) {
        try {
            // Create a new chat if one doesn't exist
            if (!chatExists) {
                // An image may start the conversation, so the node is created first.
                createChat();
            }

            // Uses the URI's path as a file path; callers pass file URIs created in this class.
            // Any error in this step shows a toast.
            uploadMedia(uri.getPath(), "Image");
        } catch (Exception e) {
            Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clear the current selected chat list
     */
    private void clearSelection() {
        // Unmarks every selected item in the adapter, then empties the list and restores the
        // toolbar.
        for (int i = 0; i < selectedItems.size(); i++) {
            chatAdapter.setItemSelected(selectedItems.get(i), false);
        }

        selectedItems.clear();

        forwardButton.setVisibility(View.GONE);
        titleWrapper.setVisibility(View.VISIBLE);
        toolbarVideoCallIcon.setVisibility(View.VISIBLE);
        toolbarVoiceCallIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Open a downloaded pdf in a viewer app
     *
     * @param file
     */
    private void openDownloadedPdf(File file) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the file through the URI from
        // FileUtils.getFileUri.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(FileUtils.getFileUri(file, context), "application/pdf");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.getInstance().showMessage(context, "No app found to open this document.");
        }
    }

    /**
     * Download a remote pdf and show the progress in a notification
     *
     * @param item
     */
    private void downloadPdf(Chat item) {
        try {
            // Nothing happens without a URL or with a name that has folder parts.
            if (item.media.url == null || item.media.url.isEmpty()) {
                return;
            }

            if (!isPlainFileName(item.media.name)) {
                return;
            }

            StorageReference httpReference = FirebaseStorage.getInstance().getReferenceFromUrl(item.media.url);

            // The name is split at its last dot and saved with a .pdf extension, so "report.pdf"
            // becomes "report" plus ".pdf".
            final File pdfFile = FileUtils.createNamedFile(item.media.name.substring(0, item.media.name.lastIndexOf(".")), ".pdf");

            // Tell the user the download has started
            AppUtils.getInstance().showMessage(context, "Downloading file, please check progress in notification bar.");

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_tortalor)
                    .setContentTitle((CharSequence) "Downloading file...")
                    .setContentText((CharSequence) "0% complete");
            // Notification id 1 is reused for progress, completion and cancel, so each download
            // here updates the same notification.
            builder.setProgress(100, 0, false);

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, builder.build());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileUtils.getFileUri(pdfFile, context), "application/pdf");
            // The pending intent opens the finished file. It is attached only when the download
            // completes, so tapping the notification earlier opens nothing.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Download file and open the viewer from the notification when complete
            httpReference.getFile(pdfFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    handleDownloaded(taskSnapshot);
                }

                public void handleDownloaded(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Completion switches the notification to done, makes it tappable and
                    // dismissible, and clears the progress bar.
                    builder.setContentTitle((CharSequence) "Download complete").setProgress(100, 0, false).setContentIntent(pendingIntent).setOngoing(false).setAutoCancel(true);
                    notificationManager.notify(1, builder.build());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppUtils.getInstance().showMessage(context, "Download failed. Please try again.");

                    // On failure the progress notification is removed and a message shown.
                    notificationManager.cancel(1);
                }
            }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                    handleProgress(snapshot);
                }

                // Percentage is transferred bytes times 100 divided by the total, cut to an int;
                // for example 250,000 of 1,000,000 bytes gives 25%.
                public void handleProgress(FileDownloadTask.TaskSnapshot snapshot) {
                    // Calculate progress percentage
                    double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();

                    // Update notification
                    builder.setContentText((CharSequence) (((int) progress) + "% complete")).setProgress(100, (int) progress, false).setOngoing(true);
                    notificationManager.notify(1, builder.build());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

            Crashlytics.logException(ex);
        }
    }

    /**
     * Formats the last seen timestamp
     *
     * @param lastSeenValue
     * @return
     */
    private String formatLastSeen(long lastSeenValue) {
        // The timestamp is formatted relative to now, with the same resolution value used as both
        // minimum and transition resolution.
        return "Last seen " + (String) DateUtils.getRelativeDateTimeString(context, lastSeenValue, 31449600000L, 31449600000L, 0);
    }

    /**
     * Returns the key of the other user in a one to one chat
     *
     * @return
     */
    public String getPeerKey() {
        // The peer key derived in onCreate, or empty for group chats.
        return peerKey;
    }

    /**
     * Hide the reply preview
     */
    private void hideReply() {
        // Only clears the flag and hides the preview; replyItem keeps the last product but is not
        // sent while the flag is false.
        replyPending = false;
        replyContainer.setVisibility(View.GONE);
    }

    /**
     * Whether a media name is a single file name without any folder part
     *
     * @param name
     * @return
     */
    private static boolean isPlainFileName(String name) {
        // File.getName returns the last path component, so a name is kept only when it has no
        // folder part: "b.pdf" passes, "a/b.pdf" gives "b.pdf" and fails, and "." and ".." fail
        // explicitly.
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.equals(new File(name).getName());
    }

    /**
     * Copies a picked image into a local file before sending it
     */
    private class CopyFileTask extends AsyncTask<Uri, Void, Uri> {

        /**
         * Runs the copy on a background thread; onPostExecute is delivered on the main thread.
         */
        @Override
        protected Uri doInBackground(Uri... params) {
            // params[0] is the source, params[1] the destination
            return copyUriToFile(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Uri result) {
            onFileCopied(result);
        }

        /**
         * Only content and file URIs are read. Null is returned when copying fails.
         */
        protected Uri copyUriToFile(Uri fileSrcUri, Uri fileDstUri) {
            // Copies the whole source into the destination file and returns the destination URI,
            // or null on any error.
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                String scheme = fileSrcUri.getScheme();
                // Content URIs are read through the ContentResolver and file URIs directly; other
                // schemes open no stream.
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    in = getContentResolver().openInputStream(fileSrcUri);
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    in = new FileInputStream(new File(fileSrcUri.getPath()));
                }

                // The destination is always a file URI from this class, so its path is written
                // directly.
                fos = new FileOutputStream(fileDstUri.getPath());
                fos.write(FileUtils.readBytes(in));
            } catch (Exception e) {
                e.printStackTrace();

                Crashlytics.logException(e);

                // Null tells onFileCopied to show the error message instead of sending.
                return null;
            } finally {
                // Both streams are closed whether or not the copy worked; close errors are only
                // logged.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }

            return fileDstUri;
        }

        /**
         * Runs on the main thread and passes the copy on to sendPickedImage, which may resize it.
         */
        protected void onFileCopied(Uri fileDstUri) {

            if (fileDstUri != null) {
                sendPickedImage(fileDstUri);
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }

    /**
     * Reduces image dimensions and recompresses for upload
     */
    private class ResizeImageTask extends AsyncTask<Uri, Void, Uri> {

        /**
         * Decoding, scaling and compressing run on a background thread.
         */
        @Override
        protected Uri doInBackground(Uri... params) {
            // params[0] is the image to resize in place
            return resizeImage(params[0]);
        }

        @Override
        protected void onPostExecute(Uri result) {
            onImageResized(result);
        }

        /**
         * Overwrites the source image with a JPEG at quality 70, scaled so the longer side is at
         * most 1280 pixels, and returns the same URI, or null after any error.
         */
        protected Uri resizeImage(Uri imageUri) {
            try {
                InputStream inputStream = null;
                Bitmap imageBitmap = null;
                String scheme = imageUri.getScheme();
                // Content URIs are decoded from a stream and file URIs from their path.
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    inputStream = getContentResolver().openInputStream(imageUri);
                    imageBitmap = BitmapFactory.decodeStream(inputStream);
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    File imageFile = new File(imageUri.getPath());
                    String filePath = imageFile.getAbsolutePath();
                    imageBitmap = BitmapFactory.decodeFile(filePath);
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                // Get dimensions of image
                float width = imageBitmap.getWidth();
                float height = imageBitmap.getHeight();
                // For example a 4000 by 3000 image (ratio 1.33) becomes 1280 by 960, a 3000 by
                // 4000 one becomes 960 by 1280, and an 800 by 600 one keeps its size but is still
                // recompressed.
                float aspectRatio = width / height;

                // Max width and height is 1280
                float maxDimension = 1280;

                // Scale down only when the longer side exceeds the maximum
                Bitmap scaledBitmap = null;
                // A ratio of 1 or less means portrait or square, so height is the longer side;
                // otherwise width is.
                if (aspectRatio <= 1) {
                    if (imageBitmap.getHeight() > maxDimension) {
                        scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, Math.round(maxDimension * aspectRatio), (int) maxDimension, true);
                    }
                } else {
                    if (imageBitmap.getWidth() > maxDimension) {
                        scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) maxDimension, Math.round(maxDimension / aspectRatio), true);
                    }
                }

                OutputStream outputStream = null;
                FileOutputStream fos = null;
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    // "wt" opens the content for writing with truncation, so the old, larger bytes
                    // do not remain after the new image.
                    outputStream = getContentResolver().openOutputStream(imageUri, "wt");
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    // For file URIs the same stream is kept in both variables; it is closed
                    // through each.
                    outputStream = fos = new FileOutputStream(new File(imageUri.getPath()));
                }

                // The scaled bitmap is written when it exists; otherwise the original is
                // recompressed.
                if (scaledBitmap != null) {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                } else {
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                if (fos != null) {
                    fos.close();
                }

                // The same URI is returned because the image was overwritten in place.
                return imageUri;
            } catch (Exception e) {
                e.printStackTrace();

                Crashlytics.logException(e);
            }

            return null;
        }

        /**
         * Success goes to sendImage on the main thread; failure shows the error message.
         */
        protected void onImageResized(Uri fileDstUri) {

            if (fileDstUri != null) {
                sendImage(fileDstUri, true);
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }

    /**
     * Length of a press on a chat item
     */
    public enum PressLength {
        /**
         * LONG always toggles selection; SHORT toggles only while items are already selected.
         */
        SHORT,
        LONG
    }

    /**
     * Part of a chat item that was pressed
     */
    public enum ItemTarget {
        /**
         * CONTENT and FORWARD drive actions in onChatAction, and REPLY in onShowcaseAction.
         */
        ROOT,
        CONTENT,
        FORWARD,
        REPLY
    }

    /**
     * Picks one of 20 colours from the member's index in userKeys. Index 0 maps to case 1, index
     * 19 to case 20, and index 20 wraps to case 1. A key not in the list gives index -1, which
     * yields case 0 and the default black.
     */
    public String getAvatarColor(String userKey) {

        switch (userKeys.indexOf(userKey) % 20 + 1) {
            case 1:
                return "#35cd96";
            case 2:
                return "#6bcbef";
            case 3:
                return "#e542a3";
            case 4:
                return "#91ab01";
            case 5:
                return "#ffa97a";
            case 6:
                return "#1f7aec";
            case 7:
                return "#dfb610";
            case 8:
                return "#029d00";
            case 9:
                return "#8b7add";
            case 10:
                return "#fe7c7f";
            case 11:
                return "#ba33dc";
            case 12:
                return "#59d368";
            case 13:
                return "#b04632";
            case 14:
                return "#fd85d4";
            case 15:
                return "#8393ca";
            case 16:
                return "#ff8f2c";
            case 17:
                return "#a3e2cb";
            case 18:
                return "#b4876e";
            case 19:
                return "#c90379";
            case 20:
                return "#ef4b4f";
            default:
                return "#000000";
        }
    }

    /**
     * Check and request audio and storage permission
     */
    private void recordAudio() {
        // Shown when a permission is denied; its action opens this app's system settings page.
        final Snackbar snackbar = Snackbar.make(contentView, getString(R.string.audio_storage_permission_info_message), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        // Permission listener
        final MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Recording needs both storage and microphone, so any denial stops here.
                List<PermissionDeniedResponse> deniedResponses = report.getDeniedPermissionResponses();
                if (deniedResponses.size() > 0) {
                    snackbar.show();
                    return;
                }

                // newInstance receives 0 and no path here, and 1 with a file path when opening an
                // existing message.
                recordDialog = RecordAudioDialogFragment.newInstance(0, null, false);
                // commitAllowingStateLoss lets the dialog be added even if state was saved while
                // the permission check ran.
                getSupportFragmentManager().beginTransaction().add(recordDialog, "").commitAllowingStateLoss();

                // Send the audio path to be uploaded
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onString(String value) {
                        uploadMedia(value, "Audio");
                    }
                };

                // The recorded file path comes back through this callback and is uploaded as
                // Audio.
                recordDialog.setListener(callback);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Shows the rationale dialog; its buttons continue or cancel the same Dexter
                // request.
                showPermissionRationale(token, getString(R.string.audio_storage_permission_info_message));
            }
        };

        // onSameThread delivers Dexter's callbacks on the calling thread, the main thread here, so
        // they can touch views.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .withListener(permissionListener).onSameThread().withErrorListener(
                new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Log.e(logTag, "There was an error: " + error.toString());
                    }
                }).check();
    }

    /**
     * Show permission rationale
     *
     * @param token
     * @param message
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showPermissionRationale(final PermissionToken token, String message) {
        AlertDialog.Builder builder;
        // API 21 and up use the material alert theme; older versions use the default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        // OK continues the request and Cancel cancels it.
        builder.setTitle("").setMessage(message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.cancelPermissionRequest();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Closing the dialog without a button still cancels the request, so it is not left
            // open.
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        });

        AlertDialog dialog = builder.create();
        // The title row is removed since the title is empty.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Add a local media chat and upload the file to cloud storage
     *
     * @param path
     * @param type
     */
    private void uploadMedia(String path, final String type) {
        // Adds a pending media item to the list and to localChats at once, then uploads the file.
        // Once the download URL is known, it sends the real message and drops the pending entry.
        // If the upload never succeeds, the entry stays in localChats and is saved in onDestroy
        // for the next visit.
        final File localFile = new File(path);
        final Uri localUri = Uri.fromFile(localFile);

        // Handle media type
        String storageFolder = "";
        Chat.ChatMedia media = null;
        if (type.equalsIgnoreCase("Image")) {
            storageFolder = "Image";
            // Images store their pixel dimensions, read from the local file.
            media = new Chat.ChatMedia(type, localUri.getLastPathSegment(), path, ImageUrls.getImageDimensions(context, localUri));
        } else if (type.equalsIgnoreCase("Audio")) {
            storageFolder = "Audio";

            // Audio duration in milliseconds is read from the file; if that fails it stays null
            // and the upload still goes ahead.
            Long duration = null;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, Uri.fromFile(localFile));
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Long.parseLong(time);
                } finally {
                    // The retriever is released whether or not the duration could be read.
                    retriever.release();
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            media = new Chat.ChatMedia(type, localUri.getLastPathSegment(), path, duration);
        } else if (type.equalsIgnoreCase("Document")) {
            storageFolder = "Document";

            // Parse document filename and hash
            String[] filenameSplit = path.split("/");
            // The name is the last part of the path and the md5 is computed from the file, later
            // compared by the download path to reuse a matching local copy.
            String filename = filenameSplit[filenameSplit.length - 1];
            String md5 = FileHashUtils.computeHash(localFile);

            media = new Chat.ChatMedia(type, filename, path, md5, true);
        }

        // The timestamp becomes the message's identity; success handling finds this entry in
        // localChats and in the adapter by it.
        final Chat pending = new Chat(media, currentUserKey, Calendar.getInstance().getTimeInMillis());
        localChats.add(pending);

        // Add to recycler view
        chatAdapter.insertChat(1, pending, isGroupChat, currentUserName);
        // Scrolls to the end so the new pending item is visible.
        recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());

        // Stored under the chat messages node, the chat key and a folder per media type, using the
        // local file name.
        UploadTask uploadTask = FirebaseStorage.getInstance().getReference().child(CHAT_MESSAGES_NODE + "/" + chatKey + "/" + storageFolder + "/" + localUri.getLastPathSegment()).putFile(Uri.fromFile(localFile));

        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The URL is requested as a second async step; handleUploaded gets it on success.
                taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(this::handleUploaded);
            }

            public void handleUploaded(Uri downloadUrl) {
                // The pending object is updated in place, so the adapter item that holds it shows
                // the uploaded state after the refresh below.
                pending.media.uploaded = true;
                pending.media.url = downloadUrl.toString();

                // Send the chat message and drop it from the local unsent chats
                for (Iterator<Chat> iterator = localChats.iterator(); iterator.hasNext(); ) {
                    Chat chat = iterator.next();

                    // Entries are matched by timestamp; the match is sent as a chat message and
                    // then removed from localChats.
                    if (chat.timestamp == pending.timestamp) {
                        AppUtils.getInstance().sendChatMessage(context, pending, chatKey);

                        iterator.remove();
                    }
                }

                // Refresh the uploaded item in the recycler view
                for (int i = 0; i < chatAdapter.getItems().size(); i++) {
                    // Only the first adapter item with this timestamp is refreshed.
                    if (chatAdapter.getItems().get(i).chat != null && chatAdapter.getItems().get(i).chat.timestamp == pending.timestamp) {
                        chatAdapter.notifyItemChanged(i);

                        break;
                    }
                }
            }
        });
    }

    /**
     * Sort chat by timestamp and save to shared preferences
     */
    private void saveSortedChats() {
        // Sorted oldest first, so the merges in loadMessagePage and listenChildMessages can read
        // localChats in order next time.
        Collections.sort(localChats, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTimestamps((Chat) o1, (Chat) o2);
            }

            public int compareTimestamps(Chat item1, Chat item2) {
                if (item1.timestamp < item2.timestamp) {
                    return -1;
                }

                if (item1.timestamp > item2.timestamp) {
                    return 1;
                }

                return 0;
            }
        });

        // Saved under this chatKey and read back in onCreate.
        AppPrefs.getInstance().saveUnsyncedChats(context, chatKey, localChats);
    }

    /**
     * Request for storage permission
     *
     * @param position
     * @param message
     * @param callback
     */
    private void requestStoragePermission(final int position, final String message, final IntCallback callback) {
        // The snackbar offers a settings shortcut when the permission is denied.
        final Snackbar snackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        // Handle the permission listener for rationale and against
        PermissionListener storagePermissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // A null callback makes the grant do nothing more.
                if (callback != null) {
                    callback.onInt(position);
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // Denial, including permanent denial, only shows the snackbar.
                snackbar.show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                showPermissionRationale(token, message);
            }
        };

        // A single-permission Dexter request, delivered on the main thread.
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(storagePermissionListener).onSameThread().withErrorListener(
                new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Log.e(logTag, "There was an error: " + error.toString());
                    }
                }).check();
    }

    /**
     * Download a media file from cloud storage
     *
     * @param position
     */
    private void downloadMediaItem(final int position) {
        // A name with folder parts is never downloaded.
        if (!isPlainFileName(chatAdapter.getItems().get(position).chat.media.name)) {
            return;
        }
        StorageReference httpsReference = FirebaseStorage.getInstance().getReferenceFromUrl(chatAdapter.getItems().get(position).chat.media.url);
        // The file goes to the local path built from the media name; on success the open dialog
        // stops its loading state.
        httpsReference.getFile(FileUtils.getLocalPath(chatAdapter.getItems().get(position).chat.media.name)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                handleDownloaded(taskSnapshot);
            }

            public void handleDownloaded(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // The dialog may have been closed during the download, hence the null check.
                if (recordDialog != null) {
                    recordDialog.setLoading(false);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppUtils.getInstance().showShortToast(context, "Download failed, please try again.");
            }
        });
    }

    /**
     * Open audio recorder
     *
     * @param path
     * @param position
     * @param needDownload
     */
    private void openAudioRecorder(String path, final int position, boolean needDownload) {
        // The download runs alongside the dialog, which shows loading until downloadMediaItem
        // calls setLoading(false).
        if (needDownload) {
            downloadMediaItem(position);
        }

        // Each call replaces recordDialog, so later callbacks reach the newest dialog.
        recordDialog = RecordAudioDialogFragment.newInstance(1, path, needDownload);
        getSupportFragmentManager().beginTransaction().add(recordDialog, "").commitAllowingStateLoss();
    }

    /**
     * Check if this chat item exists in the adapter list
     *
     * @param chat
     * @return
     */
    private boolean hasChatItem(Chat chat) {
        // A null chat or timestamp 0 never counts as present, so such messages are always
        // inserted.
        if (chat == null || chat.timestamp == 0) {
            return false;
        }

        // A linear scan over all adapter items, comparing timestamps only.
        for (ChatListItem item : chatAdapter.getItems()) {
            if (item.chat != null && item.chat.timestamp == chat.timestamp) {
                return true;
            }
        }

        return false;
    }

    /**
     * Update call buttons visibility based on if peer supports audio/video
     */
    private void updateCallButtons() {
        // Only one-to-one chats change call buttons; group chats keep the layout's defaults.
        if (chatKey.startsWith("1on1")) {
            if (peerKey.equalsIgnoreCase("5b6d8ff36aa92849481b59fe")) {
                toolbarVoiceCallIcon.setVisibility(View.VISIBLE);
                toolbarVideoCallIcon.setVisibility(View.GONE);
            } else {
                if (supportsAudioVideo) {
                    toolbarVideoCallIcon.setVisibility(View.VISIBLE);
                    toolbarVoiceCallIcon.setVisibility(View.VISIBLE);
                } else {
                    toolbarVoiceCallIcon.setVisibility(View.GONE);
                    toolbarVideoCallIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Update toolbar image and title
     */
    private void updateHeader() {
        // A chat image wins; otherwise the placeholder depends on the chat kind.
        if (!TextUtils.isEmpty(chatImage)) {
            // Set user image or icon
            toolbarImage.setImageURI(chatImage);
        } else {
            // setImageURI("") clears any earlier image so the placeholder shows.
            if (chatKey.startsWith("1on1") && chatKey.contains("5b6d8ff36aa92849481b59fe")) {
                // Set support icon
                toolbarImage.setImageURI("");
                toolbarImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.ic_speaker_green));
            } else if (chatKey.startsWith("1on1")) {
                // Set user placeholder icon
                toolbarImage.setImageURI("");
                toolbarImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_placeholder_grey));
            } else {
                if (chatKey.startsWith("Broadcast")) {
                    // Set broadcast icon
                    toolbarImage.setImageURI("");
                    toolbarImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.broadcast_chat_icon));
                } else {
                    // Set group icon
                    toolbarImage.setImageURI("");
                    toolbarImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.user_group_placeholder_grey));
                }
            }
        }

        // An empty name leaves the title unchanged; checkChatExists and fetchPeerInfo call this
        // again once a name is known.
        if (!TextUtils.isEmpty(chatName)) {
            MyTextView title = (MyTextView) toolbar.findViewById(R.id.a_chat_toolbar_title);
            title.setText(chatName);
        }
    }

    /**
     * Load the details of the user who we chatting to
     */
    private void fetchPeerInfo() {
        // The loading dialog stays up until the lookup answers.
        final LoadingDialog dialog = LoadingDialog.newInstance(null, context);
        getSupportFragmentManager().beginTransaction().add(dialog, null).commit();

        // Fetched only for a new one-to-one chat with no name, and kept in userCall so onDestroy
        // can cancel it.
        userCall = TortalorApi.getInstance(ApiConfig.BASE_URL, context).getUserBasic(peerKey);
        userCall.enqueue(new Callback<ChatContact>() {
            @Override
            public void onResponse(Call<ChatContact> call, Response<ChatContact> response) {

                // The screen may have closed before the answer; then the response is ignored.
                if (context == null || isFinishing()) {
                    return;
                }

                dialog.dismiss();
                // On success the peer's name and image fill the header, and forwarded chats create
                // the chat at once.
                if (response.isSuccessful()) {
                    ChatContact userDetails = response.body();
                    chatName = userDetails.getName();
                    chatImage = userDetails.getProfilePictureUrl();

                    // Update header
                    updateHeader();

                    // Forwarded chats need a chat node, so it is created now; otherwise the user
                    // is asked to write first.
                    if (forwardChats != null) {
                        createChat();
                    } else {
                        Toast.makeText(context, "Please enter your first text to start conversation", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without the peer's details the chat cannot be started, so any failure shows
                    // a message and closes the screen.
                    AppUtils.getInstance().showMessage(context, null);

                    finish();
                }
            }

            @Override
            public void onFailure(Call<ChatContact> call, Throwable t) {
                if (context == null || isFinishing()) {
                    return;
                }

                dialog.dismiss();

                AppUtils.getInstance().showMessage(context, null);

                finish();
            }
        });
    }
}
