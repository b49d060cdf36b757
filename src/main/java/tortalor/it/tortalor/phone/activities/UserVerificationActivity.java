/*
 * Runs the seller verification step: the user either enters a four-digit share code or uploads a
 * photo of a visiting card or shop banner. A complete code is sent to the API through submitCode,
 * and a verified result moves on to the UserVerified screen. The photo flow runs in a fixed order:
 * storage permission, then the bottom-sheet picker, then an optional camera permission and
 * capture, then a copy or resize in an AsyncTask, then showImage, a Firebase Storage upload, and
 * finally a POST of the download URL. Shared state such as isSubmitting, capturedImageFile and the
 * chat listener ties these asynchronous steps together across callbacks.
 */
package tortalor.it.tortalor.phone.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.common.dialogs.LoadingDialog;
import tortalor.it.tortalor.common.dialogs.MessageDialogFragment;
import tortalor.it.tortalor.common.events.ClearFragmentStackEvent;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.views.OtpEditText;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.phone.models.PhoneSubmitResult;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserVerificationActivity extends PreLoginActivity {


    private final String screenName = "user-verification";
    /**
     * Set before a code submission is sent and cleared in both network callbacks, so a second
     * complete code entered while a request is pending is ignored.
     */
    boolean isSubmitting = false;
    /**
     * Holds only the most recently added loading dialog, and hideProgressDialog dismisses only
     * that one, so each show should be paired with one hide.
     */
    LoadingDialog progressDialog;
    @BindView(R.id.auv_back)
    ImageView back;
    @BindView(R.id.auv_toolbar)
    Toolbar toolbar;
    @BindView(R.id.auv_cancel_image)
    MyTextView cancelImageView;
    @BindView(R.id.auv_upload_options_container)
    LinearLayout uploadOptionsContainer;
    @BindView(R.id.auv_image_container)
    RelativeLayout verificationImageContainer;
    @BindView(R.id.auv_camera)
    RelativeLayout cameraIcon;
    @BindView(R.id.auv_try_upload_again)
    MyTextView tryImageUploadAgain;
    @BindView(R.id.auv_verification_image)
    SimpleDraweeView verificationImage;
    /**
     * The four single-character code fields in left-to-right order. setupOtpWatchers relies on
     * this order to move focus forward and back, and readOtpCode relies on it to build the code.
     */
    @BindViews({R.id.auv_digit_1, R.id.auv_digit_2, R.id.auv_digit_3, R.id.auv_digit_4})
    List<OtpEditText> digits;
    @BindView(R.id.auv_upload_progress)
    SmoothProgressBar progressBar;
    @BindView(R.id.auv_toolbar_title)
    MyTextView toolbarTitle;
    @BindView(R.id.auv_toolbar_option_chat)
    ImageView optionChat;
    @BindView(R.id.auv_toolbar_option_call)
    ImageView optionCall;
    @BindView(R.id.auv_title)
    MyTextView title;
    @BindView(R.id.auv_sub_title)
    MyTextView subTitle;
    @BindView(R.id.auv_toolbar_illustration)
    ImageView toolbarIllustration;
    @BindView(R.id.auv_bottom_sheet_layout)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.auv_upload_shop_banner)
    FrameLayout uploadShopBannerOption;
    @BindView(R.id.auv_upload_visiting_card)
    FrameLayout uploadVisitingCardOption;
    @BindView(R.id.auv_shop_banner_icon)
    TextView shopBannerIcon;
    @BindView(R.id.auv_visiting_card_icon)
    TextView visitingCardIcon;
    @BindView(R.id.auv_label_card)
    MyTextView labelVisitingCard;
    @BindView(R.id.auv_label_banner)
    MyTextView labelShopBanner;
    @BindView(R.id.auv_shop_banner_select_indicator)
    ImageView shopBannerSelectIndicator;
    @BindView(R.id.auv_visiting_card_select_indicator)
    ImageView visitingCardSelectIndicator;
    private Context context;
    /**
     * Hex colour string read from the application preferences, black by default, used to tint the
     * icon of the selected upload option.
     */
    private String primaryColor;
    /**
     * The Firebase Storage upload most recently started by uploadImage; each new call replaces it.
     */
    private UploadTask uploadTask;
    /**
     * Permission request codes, matched in onRequestPermissionsResult. They belong to a separate
     * numbering from the startActivityForResult codes below, so reusing 0 and 1 there causes no
     * clash.
     */
    private int cameraPermissionRequestCode = 0;
    private int storagePermissionRequestCode = 1;
    /**
     * The file the camera writes into. onSaveInstanceState keeps its path and onCreate restores
     * it, so the capture result can still find the file after the activity is recreated.
     */
    private File capturedImageFile;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private int captureRequestCode = 0;
    private int pickRequestCode = 1;
    /**
     * Download URL of the last finished upload; it stays empty until an upload succeeds.
     */
    private String uploadedImageUrl = "";
    /**
     * The chat node reference and its listener are both kept so onDestroy can detach the listener
     * from the same reference.
     */
    private DatabaseReference chatRef;
    private ValueEventListener chatListener;
    /**
     * Selection values passed to selectUploadOption: visiting card, shop banner, or neither.
     */
    private int visitingCardOption = 0;
    private int shopBannerOption = 1;
    private int noneOption = 2;
    /**
     * Badge that is shown while the chat node's chatReceived flag is true and hidden otherwise.
     */
    @BindView(R.id.auv_chat_count)
    MyTextView chatCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Restores the capture path saved by onSaveInstanceState. This matters when the activity
        // is recreated while the camera app is open, because onActivityResult then resizes
        // capturedImageFile.
        if (savedInstanceState != null && savedInstanceState.getString("capturedImageFile") != null) {
            capturedImageFile = new File(savedInstanceState.getString("capturedImageFile"));
        }
        primaryColor = context.getSharedPreferences("application", MODE_PRIVATE)
                .getString("colorPrimary", "#000000");
        // The layout must be inflated before ButterKnife.bind, and every view call after this
        // point depends on that binding.
        setContentView(R.layout.activity_user_verification);
        ButterKnife.bind(this);
        // The toolbar call and chat shortcuts are hidden, but the same actions stay reachable
        // through the other click targets listed in onClick.
        optionChat.setVisibility(View.GONE);
        optionCall.setVisibility(View.GONE);
        toolbarTitle.setText(getString(R.string.verification));
        title.setText(getString(R.string.all_set));
        subTitle.setText(getString(R.string.your_profile_will_be_verified_soon));
        toolbarIllustration.setImageResource(R.drawable.namaste_illustration);
        // The home-as-up arrow set here is handled in onOptionsItemSelected as a back press.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The watchers are attached before the prefill below, so filling the fields
        // programmatically runs the same logic as typing.
        setupOtpWatchers();
        // A stored referrer code is prefilled only when it is exactly four characters long; the
        // default "NA" has length two and is skipped. Each setText fires a watcher, so once the
        // fourth field is set, checkOtpComplete submits with no user input. For example, a stored
        // "4821" is sent right away.
        String referrerCode = context.getSharedPreferences("ShareCode", MODE_PRIVATE).getString("referrer", "NA");
        if (referrerCode.length() == 4) {
            for (int i = 0; i < digits.size(); i++) {
                digits.get(i).setText(String.valueOf(referrerCode.charAt(i)));
            }
        }
        restoreSavedImage();
        listenForChatMessages();
        // Posted as sticky, so a subscriber that registers after this call still receives the
        // event.
        EventBus.getDefault().postSticky(new ClearFragmentStackEvent());
    }

    /**
     * Shows a previously stored verification image in place of the upload options. The "NA" value
     * counts as no stored image, and the layout then stays as inflated.
     */
    private void restoreSavedImage() {
        String persistedImageUrl = AppUtils.getInstance().getVerificationImage(context);
        if (persistedImageUrl.equals("NA")) {
            return;
        }
        verificationImageContainer.setVisibility(View.VISIBLE);
        uploadOptionsContainer.setVisibility(View.GONE);
        // The stored value is a URL string that the drawee view loads directly. The cancel and
        // camera controls are shown because no upload is running.
        verificationImage.setImageURI(persistedImageUrl);
        cancelImageView.setVisibility(View.VISIBLE);
        cameraIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Gives each code field a watcher that keeps at most one character. It moves focus forward
     * after input and back after a deletion, and checks for a full code after every change.
     */
    private void setupOtpWatchers() {
        for (int i = 0; i < digits.size(); i++) {
            // Copied into a final local so each anonymous watcher keeps its own field index.
            final int position = i;
            digits.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().isEmpty()) {
                        // Typing into a field that already holds a character leaves two, for
                        // example "x7". Only index 1 is kept, so the newest keystroke replaces the
                        // old one. The setText call runs this watcher again with the single
                        // character.
                        if (editable.toString().length() > 1) {
                            digits.get(position).setText(editable.subSequence(1, 2));
                        }
                        // The background is chosen from the trimmed text, so a field that holds
                        // only whitespace still looks empty.
                        digits.get(position).setBackground(ContextCompat.getDrawable(context,
                                digits.get(position).getText().toString().trim().isEmpty()
                                        ? R.drawable.otp_field_empty : R.drawable.otp_field_filled));
                        // On the last field the keyboard is hidden instead of moving focus on. The
                        // focus check limits both actions to the field being typed in, so a
                        // setText on an unfocused field, as in the referrer prefill, neither moves
                        // focus nor hides the keyboard.
                        if (position == digits.size() - 1) {
                            if (getCurrentFocus() != null &&
                                    getCurrentFocus().getId() == digits.get(position).getId()
                                    ) {
                                AppUtils.getInstance().hideKeyboard(context, getCurrentFocus());
                            }
                        } else if (!editable.toString().trim().isEmpty()) {
                            if (getCurrentFocus() != null &&
                                    getCurrentFocus().getId() == digits.get(position).getId()
                                    ) {
                                digits.get(position + 1).requestFocus();
                            }
                        }
                    } else {
                        // Clearing a field also clears the previous one and moves focus back to
                        // it, so one backspace steps back one place. Both fields receive the
                        // R.string.space text rather than staying empty. Those setText calls run
                        // the watchers again, and the trimmed checks treat that text as blank.
                        digits.get(position).setBackground(ContextCompat.getDrawable(context, R.drawable.otp_field_empty));
                        if (position != 0) {
                            digits.get(position - 1).setText(getString(R.string.space));
                            digits.get(position - 1).requestFocus();
                        }
                        digits.get(position).setText(getString(R.string.space));
                    }
                    // Runs after every change, whichever branch was taken, so a full code is
                    // detected however the last field was filled.
                    checkOtpComplete();
                }
            });
        }
    }

    /**
     * Sends the code as a single "code" entry to verifySellerShareCode. A verified result opens
     * UserVerified and finishes this screen. Any other outcome shows a toast and leaves the fields
     * as they are, so the user can edit them and resubmit.
     */
    private void submitCode(String code) {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        showProgressDialog();
        HashMap<String, Object> body = new HashMap<>();
        body.put("code", code);
        TortalorApi.getInstance(ApiConfig.baseUrl, context)
                .verifySellerShareCode(body)
                .enqueue(new Callback<PhoneSubmitResult>() {
                    @Override
                    public void onResponse(Call<PhoneSubmitResult> call, Response<PhoneSubmitResult> response) {
                        // The response may arrive while the activity is closing; returning here
                        // keeps the callback away from a finishing screen.
                        if (context == null || isFinishing()) {
                            return;
                        }
                        // Cleared before branching, so any later full code can be sent again
                        // whatever the outcome.
                        isSubmitting = false;
                        if (response.isSuccessful()) {
                            hideProgressDialog();
                            PhoneSubmitResult result = response.body();
                            if (result.getUserVerified()) {
                                Intent intent = new Intent(context, UserVerified.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Falls back to a fixed text when a not-verified result carries no
                                // message.
                                if (result.getMessage() != null) {
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            hideProgressDialog();
                            try {
                                // An error response shows the raw error body text as the toast.
                                // Reading the body can throw, and in that case the exception is
                                // logged and a fixed message is shown instead.
                                String e = new String(response.errorBody().string());
                                Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                Toast.makeText(context, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PhoneSubmitResult> call, Throwable t) {
                        if (context == null || isFinishing()) {
                            return;
                        }
                        isSubmitting = false;
                        hideProgressDialog();
                        Toast.makeText(context, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns at the first field that is blank after trimming, so submitCode is reached only when
     * all four fields hold a non-whitespace character.
     */
    private void checkOtpComplete() {
        for (int i = 0; i < digits.size(); i++) {
            if (digits.get(i).getText().toString().trim().isEmpty()) {
                return;
            }
        }
        submitCode(readOtpCode());
    }

    /**
     * Joins the untrimmed field texts in field order. checkOtpComplete calls it only when no field
     * is blank, so fields holding 4, 8, 2 and 1 give "4821".
     */
    private String readOtpCode() {
        String code = "";
        for (int i = 0; i < digits.size(); i++) {
            String digit = digits.get(i).getText().toString();
            code += digit;
        }
        return code;
    }

    @OnClick(R.id.auv_back)
    void onClickBack() {
        onBackPressed();
    }

    /**
     * A single handler for every bound click target. Cancelling the image only swaps the two
     * containers back and clears the selection; a call or chat tap goes to callSupport or
     * openChat.
     */
    @OnClick({R.id.auv_camera, R.id.auv_try_upload_again, R.id.auv_upload_shop_banner, R.id.auv_upload_visiting_card
            , R.id.auv_toolbar_option_call, R.id.auv_give_call, R.id.auv_drop_msg
            , R.id.auv_toolbar_option_chat, R.id.auv_cancel_image_container})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.auv_camera:
                // The camera icon reopens the picker through the storage permission check, just as
                // choosing an upload option does.
                checkStoragePermission();
                break;
            case R.id.auv_cancel_image_container:
                uploadOptionsContainer.setVisibility(View.VISIBLE);
                verificationImageContainer.setVisibility(View.GONE);
                selectUploadOption(noneOption);
                break;
            case R.id.auv_upload_shop_banner:
                selectUploadOption(shopBannerOption);
                break;
            case R.id.auv_upload_visiting_card:
                selectUploadOption(visitingCardOption);
                break;
            case R.id.auv_toolbar_option_call:
            case R.id.auv_give_call:
                callSupport();
                break;
            case R.id.auv_toolbar_option_chat:
            case R.id.auv_drop_msg:
                openChat();
                break;
        }
    }

    private void callSupport() {
        // ACTION_DIAL opens the dialer with the support number filled in and leaves the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + getString(R.string.support_phone_num)));
        startActivity(intent);
    }

    private void openChat() {
        // The chat key is built from the current user id and a fixed second id, and a null key
        // ends the method. The chat is then opened through the deep-link router, with the key and
        // a display name as extras.
        String chatId = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(context), "5b6d8ff36aa92849481b59fe");
        if (chatId == null) {
            return;
        }
        HashMap<String, String> extras = new HashMap<>();
        extras.put("chatKey", chatId);
        extras.put("chatName", "Super Store Manager");
        DeepLinkRouter.openLinkWithExtras("chat-message", context, extras);
    }

    // Identifies the respective button click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back button; super.onOptionsItemSelected is
            // still called for every item.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Highlights one of the two upload tiles: it shows that tile's indicator, tints its icon with
     * primaryColor and gives its label full text colour, while the other tile turns grey. Choosing
     * either tile also starts the image flow through checkStoragePermission. The none value only
     * resets both tiles and opens nothing.
     */
    private void selectUploadOption(int option) {
        if (option == visitingCardOption) {
            visitingCardSelectIndicator.setVisibility(View.VISIBLE);
            shopBannerSelectIndicator.setVisibility(View.GONE);
            shopBannerIcon.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
            visitingCardIcon.setTextColor(Color.parseColor(primaryColor));
            labelShopBanner.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
            labelVisitingCard.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
            checkStoragePermission();
        } else if (option == shopBannerOption) {
            visitingCardSelectIndicator.setVisibility(View.GONE);
            shopBannerSelectIndicator.setVisibility(View.VISIBLE);
            shopBannerIcon.setTextColor(Color.parseColor(primaryColor));
            visitingCardIcon.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
            labelShopBanner.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
            labelVisitingCard.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
            checkStoragePermission();
        } else if (option == noneOption) {
            visitingCardSelectIndicator.setVisibility(View.GONE);
            shopBannerSelectIndicator.setVisibility(View.GONE);
            shopBannerIcon.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
            visitingCardIcon.setTextColor(ContextCompat.getColor(context, R.color.battleship_grey));
            labelShopBanner.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
            labelVisitingCard.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color_o_60));
        }
    }

    /**
     * Attaches a persistent listener to this user's node under ChatActivity.chatDetailsPath, and
     * each data change sets the badge from the chatReceived flag. When the node does not exist,
     * the badge is left as it is. An exception while building the reference is logged, and no
     * listener is attached then.
     */
    private void listenForChatMessages() {
        try {
            String chatRootRef = ChatActivity.chatDetailsPath;
            chatRef = FirebaseDatabase.getInstance()
                    .getReferenceFromUrl("https://chat-data.example/" + chatRootRef + "/" + AppUtils.getInstance()
                            .getUserId(context));
            // addValueEventListener returns the listener it was given; it is stored so onDestroy
            // can remove it.
            chatListener = chatRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        if (dataSnapshot.hasChild("chatReceived") && dataSnapshot.child("chatReceived").getValue(Boolean.class)) {
                            chatCount.setVisibility(View.VISIBLE);
                        } else {
                            chatCount.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the absolute path is saved, and onCreate rebuilds the File from it.
        super.onSaveInstanceState(outState);
        if (capturedImageFile != null) {
            outState.putString("capturedImageFile", capturedImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the chat listener before teardown, so later database updates no longer reach
        // this activity's views.
        if (chatRef != null && chatListener != null) {
            chatRef.removeEventListener(chatListener);
        }
        super.onDestroy();
    }

    public void showProgressDialog() {
        // Adds a new LoadingDialog fragment on each call and keeps only the latest one in
        // progressDialog. commitAllowingStateLoss lets the transaction run even after the activity
        // state was saved, but then it may not survive recreation.
        progressDialog = LoadingDialog.newInstance(null, context);
        getSupportFragmentManager()
                .beginTransaction()
                .add(progressDialog, null)
                .commitAllowingStateLoss();
    }

    private void hideProgressDialog() {
        // Dismisses only when the fragment has a dialog that is showing, so calling this with no
        // dialog, or a second time, does nothing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the image sheet at once when write access is held; otherwise it requests access, and
     * the answer arrives in onRequestPermissionsResult under storagePermissionRequestCode. When
     * neither helper check holds, nothing is shown.
     */
    private void checkStoragePermission() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showImageSourceSheet();
        } else if (PermissionHelper.isPermissionMissing(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        }
    }

    private void showImageSourceSheet() {
        // Builds a bottom sheet of up to 30 image tiles, plus a camera tile, plus a picker tile
        // only when some app can handle ACTION_PICK. Glide loads the thumbnails, centre-cropped
        // with a cross-fade.
        ImagePickerSheetView imagePickerSheet = new ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowPickerOption(createPickImageIntent() != null)
                .setImageProvider(new ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri imageUri, int size) {
                        Glide.with(context)
                                .load(imageUri)
                                .centerCrop()
                                .crossFade()
                                .into(imageView);
                    }
                })
                .setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile sheetResult) {
                        // The sheet is dismissed before acting, so the picker, camera or
                        // permission prompt appears without it.
                        bottomSheetLayout.dismissSheet();
                        if (sheetResult.isCameraTile()) {
                            checkCameraPermission();
                        } else if (sheetResult.isPickerTile()) {
                            startActivityForResult(createPickImageIntent(), pickRequestCode);
                        } else if (sheetResult.isImageTile()) {
                            // A gallery tile is first copied into a new temp .jpg, so the later
                            // resize, upload and delete act on that copy and not on the image the
                            // user chose.
                            File profileImageFile = FileUtils.createTempImageFile(".jpg");
                            new CopyImageTask().execute(sheetResult.getImageUri(), Uri.fromFile(profileImageFile));
                        } else {
                            // Any other tile kind is reported through showMessage with a null
                            // message.
                            AppUtils.getInstance().showMessage(context, null);
                        }
                    }
                })
                .setTitle("Choose an image...")
                .create();
        bottomSheetLayout.showWithSheetView(imagePickerSheet);
    }

    private Intent createPickImageIntent() {
        // Returns null when no installed app can handle the pick intent, and the sheet uses that
        // to decide whether to offer the picker tile.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    private Intent createCaptureIntent() {
        // Same resolve check for the camera; launchCamera does nothing when this returns null.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    private void checkCameraPermission() {
        // Mirrors checkStoragePermission for the camera: it launches when access is held,
        // otherwise requests it under cameraPermissionRequestCode.
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            launchCamera();
        } else if (PermissionHelper.isPermissionMissing(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
        }
    }

    private void launchCamera() {
        // Creates the temp target first and passes its URI as EXTRA_OUTPUT, so the camera app
        // writes the full image into that file. onActivityResult then resizes the file. When the
        // temp file is null, the camera is not launched.
        Intent intent = createCaptureIntent();
        if (intent != null) {
            capturedImageFile = FileUtils.createTempImageFile(".jpg");
            if (capturedImageFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(capturedImageFile, context));
                startActivityForResult(intent, captureRequestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final NoArgCallback settingsCallback = new NoArgCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        };
        if (requestCode == storagePermissionRequestCode) {
            // A grant requires exactly one result with the value granted. An empty array, which
            // Android delivers when a request is interrupted, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceSheet();
            } else if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !isFinishing()) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance("Access to storage is required to upload image");
                dialogFragment.setCallback(settingsCallback);
                getSupportFragmentManager().beginTransaction()
                        .add(dialogFragment, null)
                        .commitAllowingStateLoss();
            } else {
                Toast.makeText(this, "Please allow access to storage to upload images", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.CAMERA) && !isFinishing()) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance("Access to Camera is required to take picture");
                dialogFragment.setCallback(settingsCallback);
                getSupportFragmentManager().beginTransaction()
                        .add(dialogFragment, null)
                        .commitAllowingStateLoss();
            } else {
                Toast.makeText(this, "Please allow access to camera to take picture", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves the screen unchanged. A
        // picked image is copied into a temp file first; a captured one is already in
        // capturedImageFile and goes straight to resizing.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode) {
                File imageFile = FileUtils.createTempImageFile(".jpg");
                if (imageFile != null) {
                    // data.getData() is the gallery URI of the chosen image; it is copied into the
                    // new temp file before anything modifies it.
                    new CopyImageTask().execute(data.getData(), Uri.fromFile(imageFile));
                } else {
                    AppUtils.getInstance().showMessage(context, null);
                }
            } else if (requestCode == captureRequestCode) {
                new ResizeImageTask().execute(Uri.fromFile(capturedImageFile));
            }
        }
    }

    private void uploadImage(final File file) {
        // Hides the cancel and camera controls and shows progress while the file uploads to
        // userVerificationPictures/<userId>.jpg. Every user has one fixed storage path, so a new
        // upload replaces the previous object. After a failed upload, the controls return with a
        // toast and the local file is kept.
        progressBar.setVisibility(View.VISIBLE);
        cancelImageView.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        if (file != null) {
            uploadTask = FirebaseStorage.getInstance()
                    .getReference()
                    .child("userVerificationPictures/" + AppUtils.getInstance().getUserId(context) + ".jpg")
                    .putFile(Uri.fromFile(file));
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // getDownloadUrl gives a task; the URL is posted once that task has it.
                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                    uploadedImageUrl = downloadUrl.toString();
                    progressBar.setVisibility(View.GONE);
                    // The temp file is removed only after the upload and the download URL lookup
                    // have both succeeded.
                    deleteFileAt(Uri.fromFile(file));
                    submitVerificationUrls(uploadedImageUrl);
                        }
                    });
                }
            });
            uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progressBar.setVisibility(View.GONE);
                    cancelImageView.setVisibility(View.VISIBLE);
                    cameraIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Image upload failed, please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Posts the single download URL as verificationUrls to postUser. On success it restores the
     * cancel and camera controls that were hidden during the upload. An error response or a
     * network failure shows a RetryDialogFragment whose RETRY calls this method again with the
     * same URL, with no limit on attempts.
     */
    private void submitVerificationUrls(final String urls) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("verificationUrls", urls);
        TortalorApi.getInstance(ApiConfig.baseUrl, this).postUser(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (UserVerificationActivity.this != null && !isFinishing()) {
                    if (response.isSuccessful()) {
                        cancelImageView.setVisibility(View.VISIBLE);
                        cameraIcon.setVisibility(View.VISIBLE);
                    } else {
                        String errMsg = getString(R.string.generic_error_msg);
                        RetryDialogFragment.newInstance(errMsg, new NoArgCallback() {
                            @Override
                            public void onAction() {
                                submitVerificationUrls(urls);
                            }
                        }).show(getSupportFragmentManager().beginTransaction(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                String errMsg = "Something went wrong. Please try again,";
                RetryDialogFragment retryDialog = RetryDialogFragment.newInstance(errMsg, new NoArgCallback() {
                    @Override
                    public void onAction() {
                        submitVerificationUrls(urls);
                    }
                });
                // The dialog is added with commitAllowingStateLoss, so a failure that arrives
                // after the state was saved does not throw.
                getSupportFragmentManager().beginTransaction()
                        .add(retryDialog, null)
                        .commitAllowingStateLoss();
            }
        });
    }

    private void deleteFileAt(Uri fileUri) {
        // Treats the URI's path part as a filesystem path, so it suits only file URIs. A missing
        // file is skipped, and the result of delete is not checked.
        File file = new File(fileUri.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    private void showImage(Uri imageUri) {
        // Previews the image from its URI, swaps the option tiles for the image container, then
        // uploads the same file. Every successful copy or resize ends here.
        File compressedFile = new File(imageUri.getPath());
        verificationImage.setImageURI(imageUri);
        uploadOptionsContainer.setVisibility(View.GONE);
        verificationImageContainer.setVisibility(View.VISIBLE);
        uploadImage(compressedFile);
    }

    /**
     * Resizes the image at a URI on a background thread and overwrites it in place, then passes
     * the same URI to showImage, or reports a failure.
     */
    private class ResizeImageTask extends AsyncTask<Uri, Integer, Uri> {
        @Override
        protected Uri doInBackground(Uri... params) {
            return resizeBitmap(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            onResizeComplete(uri);
        }


        @SuppressWarnings("TryFinallyCanBeTryWithResources")
        protected Uri resizeBitmap(Uri... params) {
            Bitmap selectedImageBitmap = null;
            try {
                InputStream imageStream = null;
                // Content URIs are decoded through the ContentResolver and file URIs from their
                // path. Any other scheme leaves the bitmap null, so the size lookup below throws
                // and the catch returns null.
                String scheme = params[0].getScheme();
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    imageStream = getContentResolver().openInputStream(params[0]);
                    selectedImageBitmap = BitmapFactory.decodeStream(imageStream);
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    selectedImageBitmap = BitmapFactory.decodeFile(new File(params[0].getPath()).getAbsolutePath());
                }

                if (imageStream != null) {
                    imageStream.close();
                }

                Bitmap thumbnailBitmap = null;
                // aspectRatio is width divided by height. A portrait or square image is scaled
                // only when it is taller than 1280. For example, 1000x2000 gives a ratio of 0.5,
                // width=1280 and height=640, and createScaledBitmap(..., 640, 1280) yields an
                // image 640 wide by 1280 tall. The first size argument is therefore the new width,
                // whatever the variable names say.
                float aspectRatio = selectedImageBitmap.getWidth() / (float) selectedImageBitmap.getHeight();
                int width;
                int height;

                if (aspectRatio <= 1.0f) {
                    width = 1280;
                    height = Math.round(width * aspectRatio);
                    if (selectedImageBitmap.getHeight() > 1280) {
                        thumbnailBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, height, width, true);
                    }
                } else {
                    // For example, 3000x1500 gives a ratio of 2.0, height=1280 and width=640, and
                    // createScaledBitmap(..., 1280, 640) yields 1280 wide by 640 tall. In both
                    // branches the long side becomes 1280 and the ratio is kept.
                    height = 1280;
                    width = Math.round(height / aspectRatio);
                    if (selectedImageBitmap.getWidth() > 1280) {
                        thumbnailBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, height, width, true);
                    }
                }

                OutputStream destinationStream = null;
                FileOutputStream compressedFileStream = null;

                // The result overwrites the source. A content URI is opened in "wt" mode, which
                // truncates it before writing, and a file URI gets a new FileOutputStream on the
                // same path. For this reason only temp copies and the capture file are passed in.
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    destinationStream = getContentResolver().openOutputStream(params[0], "wt");
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    compressedFileStream = new FileOutputStream(new File(params[0].getPath()));
                    destinationStream = compressedFileStream;
                }

                // The image is recompressed as JPEG at quality 70 whether or not it was scaled, so
                // even a small capture is rewritten.
                if (thumbnailBitmap != null) {
                    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 70, destinationStream);
                } else {
                    selectedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, destinationStream);
                }

                // For file URIs both variables hold the same stream, so it is closed twice; a
                // second close of a FileOutputStream has no effect.
                if (destinationStream != null) {
                    destinationStream.close();
                }

                if (compressedFileStream != null) {
                    compressedFileStream.close();
                }

                // Returns the input URI, which now points at the resized JPEG.
                return params[0];

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                return null;
            }
        }

        protected void onResizeComplete(Uri uri) {
            // A null URI means decoding or writing failed, and the user is told through
            // showMessage.
            if (uri != null) {
                showImage(uri);
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }

    /**
     * Copies a chosen image into a temp file on a background thread, then decides from its size
     * whether it must be resized before it is shown and uploaded.
     */
    private class CopyImageTask extends AsyncTask<Uri, Integer, Uri> {

        @Override
        protected Uri doInBackground(Uri... params) {
            return copyToFile(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            onCopyComplete(uri);
        }

        /**
         * Copies params[0] byte for byte into the path of params[1]. After a failure null is
         * returned, and onCopyComplete reports the error through showMessage.
         */
        @SuppressWarnings("TryFinallyCanBeTryWithResources")
        protected Uri copyToFile(Uri... params) {
            InputStream imageStream = null;
            FileOutputStream compressedFileStream = null;
            try {
                String scheme = params[0].getScheme();
                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    imageStream = getContentResolver().openInputStream(params[0]);
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    imageStream = new FileInputStream(new File(params[0].getPath()));
                }
                // params[1] is a file URI, so its path is the destination. FileUtils.readBytes
                // reads the whole source into memory, and it is written in one call.
                compressedFileStream = new FileOutputStream(params[1].getPath());
                compressedFileStream.write(FileUtils.readBytes(imageStream));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                return null;
            } finally {
                // The streams are closed in finally after both success and failure; errors while
                // closing are only logged and do not change the returned value.
                try {
                    if (imageStream != null) {
                        imageStream.close();
                    }
                    if (compressedFileStream != null) {
                        compressedFileStream.close();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            return params[1];
        }

        protected void onCopyComplete(Uri uri) {
            if (uri != null) {
                float fileSize = ImageUrls.getFileSizeKb(uri, context);
                // Files over 1024 KB go through ResizeImageTask. For example, a 2300 KB photo is
                // resized, while an 800 KB one is shown and uploaded exactly as copied.
                if (fileSize > 1024) {
                    new ResizeImageTask().execute(uri);
                } else {
                    showImage(uri);
                }
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }

    /**
     * The retry callback is held in an instance field, not in the arguments Bundle, so it is not
     * restored when the fragment is recreated.
     */
    public static class RetryDialogFragment extends DialogFragment {
        private NoArgCallback retryAction;

        /**
         * The message goes into the arguments Bundle, so onCreateDialog can read it again after
         * the fragment is recreated.
         */
        public static RetryDialogFragment newInstance(String message, NoArgCallback callback) {
            RetryDialogFragment retryDialogFragment = new RetryDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            retryDialogFragment.setArguments(args);
            retryDialogFragment.retryAction = callback;
            return retryDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            String message = getArguments().getString("message");
            return new AlertDialog.Builder(activity).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            if (retryAction != null) {
                                retryAction.onAction();
                            }
                        }
                    })
                    .create();
        }
    }

}
