/*
 * Shows and edits the signed-in user's profile: it fetches the profile from the server and fills
 * the form, and for sellers it also shows a warehouse address, bank accounts and a payment phone
 * number. Picking a profile or cover image goes through a bottom sheet, a permission check, a
 * camera or gallery intent, and then background copy and resize tasks. These leave a temp JPEG in
 * profileImageFile or coverImageFile. Saving uploads any pending image files with MediaManager,
 * keeps the returned URLs, then posts the form fields as a map and stores the returned profile.
 * EventBus events, received between onStart and onStop, bring back address and bank account
 * choices made on other screens, and pending network calls are cancelled in onStop.
 */
package tortalor.it.tortalor.profile.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.firebase.storage.UploadTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.common.dialogs.ConfirmDialog;
import tortalor.it.tortalor.common.dialogs.MessageDialogFragment;
import tortalor.it.tortalor.common.listeners.IntCallback;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.models.OrderPayTMDetails;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.order.params.AddressInfo;
import tortalor.it.tortalor.phone.models.LoginResponse;
import tortalor.it.tortalor.profile.models.ProfileStub;
import tortalor.it.tortalor.seller.common.BankDetailsAddedEvent;
import tortalor.it.tortalor.seller.common.BankDetailsAdapter;
import tortalor.it.tortalor.seller.common.BankDetailsSelectedEvent;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most seller handlers and the save path read profileResponse, so they assume fetchProfile has
 * loaded it first. The two pick flags decide which image slot a finished image lands in.
 */
public class ProfileActivity extends InAppActivity {
    private final String screenName = "profile";
    @BindView(R.id.a_profile_bottomsheet)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.a_profile_username_first_letter)
    MyTextView userNameFirstLetter;
    @BindView(R.id.a_prof_toolbar_title)
    MyTextView mToolbarTitle;
    @BindView(R.id.a_prof_error)
    LinearLayout mErrorView;
    @BindView(R.id.a_profile_profile_img_wrapper)
    CardView profileImageWrapper;
    @BindView(R.id.a_prof_loader)
    CircularProgressBar mLoader;
    /**
     * The camera and storage codes are only compared in onRequestPermissionsResult. The capture
     * and pick codes are only compared in onActivityResult. So the shared values 0 and 1 never
     * meet in the same switch.
     */
    private int cameraRequestCode = 0;
    private int storageRequestCode = 1;
    private int captureRequestCode = 0;
    private int pickRequestCode = 1;
    /**
     * Both calls are kept in fields so onStop can cancel whichever request is still in flight.
     */
    private Call<LoginResponse> profileCall;
    private Call<LoginResponse> updateCall;
    /**
     * Set to this in onCreate. Every network callback checks it together with isFinishing before
     * touching views.
     */
    private Context context;
    @BindView(R.id.a_profile_toolbar)
    Toolbar toolbar;
    @BindView(R.id.a_profile_app_bar_layout)
    AppBarLayout mAppbarLayout;
    @BindView(R.id.a_prof_content)
    NestedScrollView mContent;
    @BindView(R.id.a_prof_no_internet)
    LinearLayout mNoInternetView;
    @BindView(R.id.a_profile_user_img)
    SimpleDraweeView profileImageView;
    @BindView(R.id.a_cover_image)
    SimpleDraweeView coverImageView;
    @BindView(R.id.a_profile_save_btn)
    GlobalLoadingButton saveButton;
    @BindView(R.id.a_profile_profile_img_container)
    RelativeLayout profileImageContainer;
    @BindView(R.id.a_profile_et_phone)
    EditText phone;
    @BindView(R.id.a_profile_et_shop_name)
    EditText shopName;
    @BindView(R.id.a_profile_et_name)
    EditText username;
    @BindView(R.id.a_profile_et_gstin)
    EditText gstin;

    @BindView(R.id.a_prof_seller_section)
    LinearLayout mSellerSection;
    @BindView(R.id.a_prof_neft_rv)
    RecyclerView mNeftRv;
    @BindView(R.id.a_prof_add_paytm)
    EditText paytmNumber;
    @BindView(R.id.a_cover_camera)
    RelativeLayout coverCamerIcon;
    /**
     * Holds the URL returned by a finished upload. While it is empty, updateProfile leaves the
     * matching key out of the request. Once set, it stays set, so later saves send the same URL
     * again.
     */
    String profileImageUrl = "";
    String coverImageUrl = "";
    private LoginResponse profileResponse;
    /**
     * Marks which slot the next finished image belongs to. The click listeners set these flags and
     * applyPickedImage clears both.
     */
    boolean isProfileImagePick, isCoverImagePick;
    /**
     * The app bar's total scroll range in pixels, used as the divisor for the collapse percentage.
     * While it is 0, the offset listener reads it again.
     */
    private int appBarScrollRange;
    private boolean isAppBarExpanded = true;
    /**
     * The profile update is posted only when both flags are true. A flag becomes true either when
     * its upload succeeds or when no file is pending for that slot.
     */
    boolean isProfileImageUploaded, isCoverImageUploaded;
    private final String cameraFileUriKey = "camerFileUri";
    /**
     * cameraImageFile is where the camera app writes its picture. The other two hold prepared temp
     * images waiting to be uploaded, and each is null when nothing is pending for its slot.
     */
    private File cameraImageFile, profileImageFile, coverImageFile;
    private UploadTask uploadTask;
    private BankDetailsAdapter bankDetailsAdapter;
    private ConfirmDialog confirmDialog;

    /**
     * Sets up the layout, view bindings and a toolbar with a back icon, initialises MediaManager,
     * wires the click handlers and starts the first profile fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must be assigned before the next calls, because the layout manager and the network check
        // both use context.
        context = this;
        if (savedInstanceState != null) {
            String cameraFilePath = savedInstanceState.getString(cameraFileUriKey);
            if (cameraFilePath != null) {
                cameraImageFile = new File(cameraFilePath);
            }
            isProfileImagePick = savedInstanceState.getBoolean("isProfileImagePick");
            isCoverImagePick = savedInstanceState.getBoolean("isCoverImagePick");
        }
        try {
            // An IllegalStateException from init is logged and reported rather than thrown, so the
            // screen still opens.
            MediaManager.init(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        setupClickListeners();
        fetchProfile();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart means sticky events posted while another screen was on top are
        // delivered as soon as this screen returns.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageFile != null) {
            outState.putString(cameraFileUriKey, cameraImageFile.getAbsolutePath());
        }
        outState.putBoolean("isProfileImagePick", isProfileImagePick);
        outState.putBoolean("isCoverImagePick", isCoverImagePick);
    }

    @Override
    protected void onStop() {
        // Unregisters first so no event arrives during teardown. Retrofit reports a cancelled call
        // through onFailure, which for the profile fetch shows the error view unless the activity
        // is finishing.
        EventBus.getDefault().unregister(this);
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
        if (profileCall != null) {
            profileCall.cancel();
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back, and the item still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-sticky copy of the added-account event, delivered only while registered. It is ignored
     * until the bank adapter exists, which means for non-sellers or before the profile has loaded.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBankDetailsAdded(BankDetailsAddedEvent event) {

        if (bankDetailsAdapter != null) {
            bankDetailsAdapter.addBank(event.getBankDetails());
        }

    }

    /**
     * Removes the sticky event before handling it, so it is applied once and not replayed on the
     * next onStart.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onBankDetailsAddedSticky(BankDetailsAddedEvent event) {
        EventBus.getDefault().removeStickyEvent(BankDetailsAddedEvent.class);
        if (bankDetailsAdapter != null) {
            bankDetailsAdapter.addBank(event.getBankDetails());
        }

    }

    /**
     * Takes the edited account list back from the bank details screen. The sticky event is removed
     * first so it is not handled again on a later onStart.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onBankSelectedEvent(BankDetailsSelectedEvent event) {

        EventBus.getDefault().removeStickyEvent(BankDetailsSelectedEvent.class);
        // The selected entry becomes the primary bank account, the rest stay order bank details
        Iterator<SellerBankDetails> iterator = event.getBankDetailsList().iterator();
        // Example: for [A, B(selected), C], B becomes the primary account and the list shrinks to
        // [A, C]. If several entries are selected, each is removed and the last one wins. If none
        // is selected, the primary account is unchanged. profileResponse must already be loaded.
        while (iterator.hasNext()) {
            SellerBankDetails bankDetail = iterator.next();
            if (bankDetail.isSelected()) {
                profileResponse.getUserInfo().setBankDetails(bankDetail);
                iterator.remove();
            }
        }
        profileResponse.getUserInfo().setOrderBankDetails(event.getBankDetailsList());
        // Rebinds the primary card and the order list, so both show the new split straight away.
        bindBankDetails(profileResponse.getUserInfo().getBankDetails());
        setupBankAdapter(profileResponse.getUserInfo().getOrderBankDetails());


    }

    /**
     * Wires the save button to the validation and upload path. It also points both the profile
     * image and its camera icon at the profile slot before the storage check, and makes the
     * no-internet and error views retry the fetch. The bank list's layout manager is set here so
     * the adapter attached later can lay out.
     */
    private void setupClickListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        findViewById(R.id.a_profile_user_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isProfileImagePick = true;
                isCoverImagePick = false;
                checkStoragePermission();
            }
        });
        findViewById(R.id.a_profile_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isProfileImagePick = true;
                isCoverImagePick = false;
                checkStoragePermission();
            }
        });
        mNoInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchProfile();
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchProfile();

            }
        });
        mNeftRv.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * When offline, it hides everything except the no-internet view and sends no request.
     * Otherwise only the loader is visible while getUserInfo runs. A passing response is stored
     * and drawn through showProfile, and any other response or a failure shows the error
     * view.
     */
    private void fetchProfile() {
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            mLoader.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            profileImageContainer.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
            return;
        }
        mContent.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        profileImageContainer.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
        profileCall = TortalorApi.getInstance(ApiConfig.BASE_URL, context).getUserInfo();
        profileCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Drops the response once the activity is finishing, so no views are updated on a
                // closing screen.
                if (context == null || isFinishing()) {
                    return;
                }
                mLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    profileResponse = response.body();
                    showProfile();
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (context == null || isFinishing()) {
                    return;
                }
                t.printStackTrace();
                Crashlytics.logException(t);
                mLoader.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Draws the loaded profile. The content is scrolled to the top so a retry starts there, the
     * placeholder color and initial are set, the app bar listener is attached, and the text fields
     * are filled.
     */
    private void showProfile() {

        mContent.setVisibility(View.VISIBLE);
        mContent.scrollTo(0, 0);
        profileImageContainer.setVisibility(View.VISIBLE);
        showProfilePlaceholder();
        setupAppBar();
        username.setText(profileResponse.getUserInfo().getUsername());
        shopName.setText(profileResponse.getUserInfo().getShopName());
        phone.setText(profileResponse.getUser().getPhone());
        gstin.setText(profileResponse.getUserInfo().getGstin());
        // Picture URLs are applied only when non-empty, so the colored placeholder with the
        // initial stays for users without a picture.
        if (!TextUtils.isEmpty(profileResponse.getUserInfo().getProfilePicUrl())) {
            profileImageView.setImageURI(profileResponse.getUserInfo().getProfilePicUrl());
        }
        if (!TextUtils.isEmpty(profileResponse.getUserInfo().getCoverImageUrl())) {
            coverImageView.setImageURI(profileResponse.getUserInfo().getCoverImageUrl());
        }
        // For sellers, this shows the cover camera icon, which targets the cover slot, plus the
        // seller section, then binds its data. For everyone else, both stay hidden.
        if (AppUtils.getInstance().isSeller(context)) {
            coverCamerIcon.setVisibility(View.VISIBLE);
            coverCamerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isCoverImagePick = true;
                    isProfileImagePick = false;
                    checkStoragePermission();
                }
            });
            mSellerSection.setVisibility(View.VISIBLE);
            bindSellerSection();
        } else {
            coverCamerIcon.setVisibility(View.GONE);
            mSellerSection.setVisibility(View.GONE);
        }


    }

    /**
     * Binds the seller section from profileResponse: warehouse address, primary bank card, order
     * bank list and payment phone. The add button opens the bank details screen with 2 and no
     * list.
     */
    private void bindSellerSection() {
        bindWarehouseAddress(profileResponse.getUserInfo().getWarehouseAddress());
        bindBankDetails(profileResponse.getUserInfo().getBankDetails());
        setupBankAdapter(profileResponse.getUserInfo().getOrderBankDetails());
        bindPaytmDetails(profileResponse.getUserInfo().getOrderPayTMDetails());

        mSellerSection.findViewById(R.id.a_prof_add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openBankDetails(context, 2, null);
            }
        });
    }

    /**
     * Chooses one of the first five colors of the placeholder array for the card behind the
     * profile image. nextInt(5) gives 0 to 4, so the array needs at least five entries. The stored
     * username's first character is shown uppercased, for example "ravi" gives "R", and nothing is
     * shown for a null or empty name.
     */
    private void showProfilePlaceholder() {
        int[] colors = getResources().getIntArray(R.array.profile_placeholder_colors);
        int randomColor = colors[new Random().nextInt(5)];
        profileImageWrapper.setCardBackgroundColor(randomColor);
        String username = AppUtils.getInstance().getUsername(this);
        if (username != null && !username.isEmpty()) {
            userNameFirstLetter.setText(String.valueOf(username.charAt(0)).toUpperCase());
        }
    }

    /**
     * Expands the app bar and caches its scroll range. The range can still be 0 before layout,
     * which is why the listener reads it again.
     */
    public void setupAppBar() {
        mAppbarLayout.setExpanded(true);
        appBarScrollRange = mAppbarLayout.getTotalScrollRange();
        // Shrink the profile image once the app bar is collapsed by 60% or more
        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (appBarScrollRange == 0) {
                    appBarScrollRange = appBarLayout.getTotalScrollRange();
                }
                // Integer percent of collapse. With a range of 300, an offset of -210 gives 70 and
                // shrinks the image, and an offset of -120 gives 40 and restores it. The
                // isAppBarExpanded flag makes each animation start once per crossing instead of on
                // every scroll event.
                int collapsePercent = (Math.abs(i) * 100) / appBarScrollRange;
                if (collapsePercent >= 60 && isAppBarExpanded) {
                    isAppBarExpanded = false;
                    profileImageContainer.animate().scaleY(0).scaleX(0).setDuration(200).start();

                }
                if (collapsePercent < 60 && !isAppBarExpanded) {
                    isAppBarExpanded = true;
                    profileImageContainer.animate().scaleY(1).scaleX(1).start();
                }
            }
        });
    }


    /**
     * Saving needs a non-empty name and shop name, no save already running, and a network
     * connection. Each failed check shows a message and stops. It then starts the button spinner
     * and hides the keyboard. With no pending image, the profile is posted directly.
     */
    private void saveProfile() {
        if (username.getText().toString().isEmpty()) {
            AppUtils.getInstance().showMessage(context, getString(R.string.please_enter_name));
            return;
        }
        if (shopName.getText().toString().isEmpty()) {
            AppUtils.getInstance().showMessage(context, getString(R.string.please_enter_shop_name));
            return;
        }
        if (saveButton.isLoading()) {
            return;
        }
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showMessage(context, "No Internet. Please check your network connection and try again.");
            return;
        }
        saveButton.showLoading();
        AppUtils.getInstance().hideKeyboard(context, getCurrentFocus());
        if (profileImageFile == null && coverImageFile == null) {
            updateProfile();
        } else {
            // The profile is updated once every pending image upload has finished
            isProfileImageUploaded = false;
            isCoverImageUploaded = false;
            if (profileImageFile != null) {
                // Unsigned upload of the pending profile file into the profilePictures folder.
                // dispatch starts it, and the outcome arrives in the callback below.
                MediaManager.get().upload(Uri.fromFile(profileImageFile))
                        .unsigned("your_upload_preset")
                        .option("folder", "profilePictures")
                        .callback(new UploadCallback() {
                            @Override
                            public void onStart(String requestId) {

                            }

                            @Override
                            public void onProgress(String requestId, long bytes, long totalBytes) {

                            }

                            @Override
                            public void onSuccess(String requestId, Map resultData) {
                                // Marks this slot done, deletes the local temp file and keeps the
                                // returned URL. The post happens only when the cover slot is also
                                // done, so with two images whichever upload finishes second sends
                                // the single update.
                                isProfileImageUploaded = true;
                                deleteFile(Uri.fromFile(profileImageFile));
                                profileImageFile = null;
                                profileImageUrl = resultData.get("url").toString();
                                if (isProfileImageUploaded && isCoverImageUploaded) {
                                    updateProfile();
                                }
                            }

                            @Override
                            public void onError(String requestId, ErrorInfo error) {
                                // On an upload error, a generic message is shown and the spinner
                                // stops. No profile post is made for this attempt.
                                AppUtils.getInstance().showMessage(context, null);
                                saveButton.hideLoading();
                            }

                            @Override
                            public void onReschedule(String requestId, ErrorInfo error) {

                            }
                        })
                        .dispatch();
            } else {
                // With no profile image pending, this slot counts as done, so a cover upload
                // success alone can trigger the post.
                isProfileImageUploaded = true;
            }
            if (coverImageFile != null) {
                // Same flow as the profile upload, but into the coverPictures folder, filling
                // coverImageUrl.
                MediaManager.get().upload(Uri.fromFile(coverImageFile))
                        .unsigned("your_upload_preset")
                        .option("folder", "coverPictures")
                        .callback(new UploadCallback() {
                            @Override
                            public void onStart(String requestId) {

                            }

                            @Override
                            public void onProgress(String requestId, long bytes, long totalBytes) {

                            }

                            @Override
                            public void onSuccess(String requestId, Map resultData) {
                                isCoverImageUploaded = true;
                                deleteFile(Uri.fromFile(coverImageFile));
                                coverImageFile = null;
                                coverImageUrl = resultData.get("url").toString();
                                if (isProfileImageUploaded && isCoverImageUploaded) {
                                    updateProfile();
                                }
                            }

                            @Override
                            public void onError(String requestId, ErrorInfo error) {
                                AppUtils.getInstance().showMessage(context, null);
                                saveButton.hideLoading();
                            }

                            @Override
                            public void onReschedule(String requestId, ErrorInfo error) {

                            }
                        })
                        .dispatch();
            } else {
                // With no cover image pending, this slot counts as done, so the profile upload
                // alone decides when the post is made.
                isCoverImageUploaded = true;
            }
        }
    }

    /**
     * Builds the update map. Username and name are always sent. GSTIN and the picture URLs are
     * sent only when non-empty. Sellers also send the primary bank details, the adapter's current
     * account list and the payment phone from the field, which requires the bank adapter to have
     * been built. The map is then posted through updateProfile.
     */
    private void updateProfile() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username.getText().toString());
        map.put("name", shopName.getText().toString());
        if (!gstin.getText().toString().isEmpty()) {
            map.put("gstin", gstin.getText().toString());
        }
        if (!profileImageUrl.isEmpty()) {
            map.put("profilePictureUrl", profileImageUrl);
        }
        if (!coverImageUrl.isEmpty()) {
            map.put("coverImageUrl", coverImageUrl);
        }

        if (AppUtils.getInstance().isSeller(context)) {
            OrderPayTMDetails orderPayTMDetails = new OrderPayTMDetails(paytmNumber.getText().toString());
            map.put("bankDetails", profileResponse.getUserInfo().getBankDetails());
            map.put("orderBankDetails", bankDetailsAdapter.getBankDetails());
            map.put("orderPayTMDetails", orderPayTMDetails);
        }
        updateCall = TortalorApi.getInstance(ApiConfig.BASE_URL, context).updateProfile(map);
        updateCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (context == null || isFinishing()) {
                    return;
                }
                saveButton.hideLoading();
                // A passing response is saved as the local profile and confirmed with a toast; any
                // other response shows a generic message. In both cases the pending files are
                // cleared, so the next save does not upload them again.
                if (response.isSuccessful()) {
                    AppUtils.getInstance().saveUserProfile(context, response.body());
                    Toast.makeText(context, "Updated Successfully", Toast.LENGTH_SHORT).show();

                } else {
                    AppUtils.getInstance().showMessage(context, null);
                }
                profileImageFile = null;
                coverImageFile = null;

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network failure, a message is shown and the spinner stops, and the pending
                // file fields keep their values.
                AppUtils.getInstance().showMessage(context, null);
                saveButton.hideLoading();
            }
        });
    }


    /**
     * Opens the picker when storage access is already granted. Otherwise, if the helper reports it
     * missing, it requests the permission and the flow continues in onRequestPermissionsResult.
     * When neither check passes, the tap does nothing.
     */
    private void checkStoragePermission() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showImagePicker();
        } else if (PermissionHelper.isPermissionMissing(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
        }
    }

    private void showImagePicker() {
        // The builder is told, among other settings, whether any gallery app exists, based on
        // createPickIntent returning non-null. Thumbnails are loaded into each tile's view through
        // Glide.
        com.flipboard.bottomsheet.commons.ImagePickerSheetView sheet = new com.flipboard.bottomsheet.commons.ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowPickerOption(createPickIntent() != null).setImageProvider(new com.flipboard.bottomsheet.commons.ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri absoluteUri, int size) {
                        Glide.with(context)
                                .load(absoluteUri)
                                .centerCrop()
                                .crossFade()
                                .into(imageView);
                    }
                })
                .setOnTileSelectedListener(new com.flipboard.bottomsheet.commons.ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(com.flipboard.bottomsheet.commons.ImagePickerSheetView.ImagePickerTile tile) {
                        // The sheet is dismissed first. Depending on the tile's checks, the tap
                        // then starts the camera permission flow, the gallery pick, or a copy of
                        // the tile's image into a new temp JPEG. Anything else gets a generic
                        // message.
                        bottomSheetLayout.dismissSheet();
                        if (tile.isCameraTile()) {
                            checkCameraPermission();
                        } else if (tile.isPickerTile()) {
                            Intent intent = createPickIntent();
                            startActivityForResult(intent, pickRequestCode);
                        } else if (tile.isImageTile()) {
                            File profileTempFile = FileUtils.createTempMediaFile(".jpg");
                            new CopyImageTask().execute(tile.getImageUri(), Uri.fromFile(profileTempFile));
                        } else {
                            AppUtils.getInstance().showMessage(context, null);
                        }

                    }
                }).setTitle("Choose an image...").create();
        bottomSheetLayout.showWithSheetView(sheet);

    }

    /**
     * Returns null when no installed app handles ACTION_PICK on external images, so the picker can
     * leave out the gallery option.
     */
    private Intent createPickIntent() {
        Intent picImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (picImageIntent.resolveActivity(getPackageManager()) != null) {
            return picImageIntent;
        }
        return null;
    }

    /**
     * Returns null when no camera app can handle the capture intent, and launchCamera then does
     * nothing.
     */
    private Intent createCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            return takePictureIntent;
        }
        return null;
    }

    /**
     * Mirrors the storage check for the camera, and the result continues in
     * onRequestPermissionsResult under cameraRequestCode.
     */
    private void checkCameraPermission() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            launchCamera();
        } else if (PermissionHelper.isPermissionMissing(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        }
    }

    /**
     * Creates a temp JPEG and passes its content URI as EXTRA_OUTPUT, so the camera app writes the
     * full-size picture into our file. If no camera app exists or the file cannot be created,
     * nothing happens.
     */
    private void launchCamera() {
        Intent captureImageIntent = createCaptureIntent();
        if (captureImageIntent != null) {
            cameraImageFile = FileUtils.createTempMediaFile(".jpg");
            if (cameraImageFile != null) {
                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(cameraImageFile, context));
                startActivityForResult(captureImageIntent, captureRequestCode);
            }
        }
    }

    /**
     * A single granted result resumes the interrupted action. A permanent denial shows a dialog
     * whose listener opens this app's settings page, and any other denial shows a toast. Unknown
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final NoArgCallback openSettings = new NoArgCallback() {
            @Override
            public void onAction() {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
            }
        };
        if (requestCode == storageRequestCode) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImagePicker();
            } else {
                // The isFinishing check keeps the dialog fragment from being added to an activity
                // that is closing.
                if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !isFinishing()) {
                    MessageDialogFragment f = MessageDialogFragment.newInstance("Access to storage is required to upload image");
                    f.setListener(openSettings);
                    getSupportFragmentManager().beginTransaction().add(f, null).commitAllowingStateLoss();
                } else {
                    Toast.makeText(this, "Please allow access to storage to upload images", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == cameraRequestCode) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.CAMERA) && !isFinishing()) {
                    MessageDialogFragment f = MessageDialogFragment.newInstance("Access to Camera is required to take picture");
                    f.setListener(openSettings);
                    getSupportFragmentManager().beginTransaction().add(f, null).commitAllowingStateLoss();
                } else {
                    Toast.makeText(this, "Please allow access to camera to take picture", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Only RESULT_OK is handled. A gallery pick is copied into a new temp JPEG first. A camera
     * capture is already in cameraImageFile, so it goes straight to resizing in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode && data != null) {
                File profileTemp = FileUtils.createTempMediaFile(".jpg");
                new CopyImageTask().execute(data.getData(), Uri.fromFile(profileTemp));
            } else if (requestCode == captureRequestCode) {
                new ResizeImageTask().execute(Uri.fromFile(cameraImageFile));
            }
        }
    }

    /**
     * Scales the image down so that its longer side is at most 1280px and
     * rewrites it in place as a JPEG.
     */
    private class ResizeImageTask extends AsyncTask<Uri, Void, Uri> {

        /**
         * Decodes the image by URI scheme, using the content resolver for content and the file
         * path for file. Example: 3000x4000 has a ratio of 0.75 and a height over 1280, so it
         * becomes 960x1280. 4000x3000 has a ratio of 1.333 and becomes 1280x960. Smaller images
         * are only recompressed. Any exception, including an undecodable image, is logged and
         * returns null.
         */
        @Override
        protected Uri doInBackground(Uri... params) {
            try {
                Bitmap bitmap = null;
                String scheme = params[0].getScheme();
                InputStream inputStream = null;
                if (scheme.equals("content")) {
                    inputStream = getContentResolver().openInputStream(params[0]);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } else if (scheme.equals("file")) {
                    bitmap = BitmapFactory.decodeFile(new File(params[0].getPath()).getAbsolutePath());
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                Bitmap convertedImage = null;
                if (aspectRatio <= 1) {
                    if (bitmap.getHeight() > 1280) {
                        convertedImage = Bitmap.createScaledBitmap(bitmap,
                                Math.round(1280 * aspectRatio),
                                1280, true);
                    }
                } else {
                    if (bitmap.getWidth() > 1280) {
                        convertedImage = Bitmap.createScaledBitmap(bitmap,
                                1280,
                                Math.round(1280 / aspectRatio), true);
                    }
                }
                // The result is written back to the same URI at JPEG quality 70, replacing the
                // original bytes in the temp file.
                OutputStream opstream = null;
                FileOutputStream fileOutputStream = null;
                if (scheme.equals("content")) {
                    opstream = getContentResolver().openOutputStream(params[0], "wt");
                } else if (scheme.equals("file")) {
                    fileOutputStream = new FileOutputStream(new File(params[0].getPath()));
                    opstream = fileOutputStream;
                }
                if (convertedImage != null) {
                    convertedImage.compress(Bitmap.CompressFormat.JPEG, 70, opstream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, opstream);
                }
                if (opstream != null) {
                    opstream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // Returns the input URI, since the resized image now lives at the same place.
                return params[0];
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            onResizeFinished(uri);
        }

        /**
         * A null URI means the resize failed, so the user gets a generic message and no slot is
         * changed.
         */
        protected void onResizeFinished(Uri imageTempUri) {
            if (imageTempUri != null) {
                applyPickedImage(imageTempUri);
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }


    /**
     * Copies the picked image (params[0]) into a temp file (params[1]).
     */
    private class CopyImageTask extends AsyncTask<Uri, Void, Uri> {

        /**
         * Opens the source by scheme and writes all of its bytes to the destination path. Errors
         * are logged and reported, and the streams are closed in finally either way. The
         * destination URI is returned, or null when the copy fails.
         */
        @Override
        protected Uri doInBackground(Uri... params) {
            InputStream inputStream = null;
            FileOutputStream opstream = null;
            try {
                String scheme = params[0].getScheme();
                if (scheme.equals("content")) {
                    inputStream = getContentResolver().openInputStream(params[0]);
                } else if (scheme.equals("file")) {
                    inputStream = new FileInputStream(new File(params[0].getPath()));
                }
                opstream = new FileOutputStream(params[1].getPath());
                opstream.write(FileUtils.readBytes(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (opstream != null) {
                        opstream.close();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
            return params[1];
        }

        @Override
        protected void onPostExecute(Uri uri) {
            onCopyFinished(uri);
        }

        /**
         * Files larger than 1024 of the size from getFileSizeKb are resized first, so a 2500 value
         * goes through ResizeImageTask, while an 800 value is applied directly.
         */
        protected void onCopyFinished(Uri tempUri) {
            if (tempUri != null) {
                float imageSize = ImageUrls.getFileSizeKb(tempUri, context);
                if (imageSize > 1024.0F) {
                    new ResizeImageTask().execute(tempUri);
                } else {
                    applyPickedImage(tempUri);
                }
            } else {
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }

    /**
     * Stores the file in the slot chosen by the pick flags and previews it, then clears both
     * flags. Picking again before saving replaces the pending file, so only the latest image is
     * uploaded.
     */
    private void applyPickedImage(Uri imageTempUri) {
        if (isProfileImagePick) {
            profileImageFile = new File(imageTempUri.getPath());
            profileImageView.setImageURI(imageTempUri);
        } else if (isCoverImagePick) {
            coverImageFile = new File(imageTempUri.getPath());
            coverImageView.setImageURI(imageTempUri);
        }
        isProfileImagePick = false;
        isCoverImagePick = false;
    }

    /**
     * Removes the local temp file after a successful upload. A file that is already gone is
     * skipped, and the delete result is ignored.
     */
    private void deleteFile(Uri uri) {
        File fileToDelete = new File(uri.getPath());
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
    }

    /**
     * Handles a profile change made on another screen. The sticky event is removed so it fires
     * once, and the phone field is refreshed from the stored verified phone.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onProfileUpdated(ProfileStub event) {
        EventBus.getDefault().removeStickyEvent(ProfileStub.class);
        Toast.makeText(context, "Updated Successfully", Toast.LENGTH_SHORT).show();
        phone.setText(AppUtils.getInstance().getVerifiedPhone(context));
    }

    /**
     * Takes the address chosen on another screen, removes the sticky event, and redraws the
     * warehouse card.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onAddressSelected(AddressInfo event) {
        EventBus.getDefault().removeStickyEvent(AddressInfo.class);
        bindWarehouseAddress(event.getAddress());
    }

    /**
     * Fills the warehouse card with name, address and phone. Its edit button opens the "address"
     * deep link.
     */
    private void bindWarehouseAddress(Address address) {
        RelativeLayout warehouseAddressContainer = (RelativeLayout) mSellerSection.findViewById(R.id.a_prof_warehouse_addr);
        warehouseAddressContainer.findViewById(R.id.v_ac_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openLink("address", context);
            }
        });
        ((MyTextView) warehouseAddressContainer.findViewById(R.id.v_ac_name)).setText(address.getName());
        ((MyTextView) warehouseAddressContainer.findViewById(R.id.v_ac_address)).setText(address.getAddressString());
        ((MyTextView) warehouseAddressContainer.findViewById(R.id.v_ac_phone)).setText(address.getPhone());
        ((MyTextView) warehouseAddressContainer.findViewById(R.id.v_ac_name)).setText(address.getName());
    }

    /**
     * The card shows the given account. The edit list starts with the primary account, unless the
     * order list already contains it by equals, followed by every order account. Example: primary
     * P with orders [A, B] gives [P, A, B], and orders [P, A] give [P, A]. The list is passed to
     * the bank details screen with 1.
     */
    private void bindBankDetails(final SellerBankDetails bankDetails) {
        final RelativeLayout bankDetailsContainer = (RelativeLayout) mSellerSection.findViewById(R.id.a_prof_bank_details);
        final List<SellerBankDetails> bankDetailsList = new ArrayList<>();
        if (!profileResponse.getUserInfo().getOrderBankDetails().contains(profileResponse.getUserInfo().getBankDetails())) {
            bankDetailsList.add(profileResponse.getUserInfo().getBankDetails());
        }
        for (SellerBankDetails bankDetails1 : profileResponse.getUserInfo().getOrderBankDetails()) {
            bankDetailsList.add(bankDetails1);
        }
        bankDetailsContainer.findViewById(R.id.p_bd_edit_del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.openBankDetails(context, 1, bankDetailsList);
            }
        });
        ((MyTextView) bankDetailsContainer.findViewById(R.id.p_bd_name)).setText(bankDetails.getAccountHolderName());
        ((MyTextView) bankDetailsContainer.findViewById(R.id.p_bd_bank_name)).setText(context.getString(R.string.bank_name_with_label, bankDetails.getBankName()));
        ((MyTextView) bankDetailsContainer.findViewById(R.id.p_bd_acc_num)).setText(context.getString(R.string.account_num_with_label, bankDetails.getAccountNumber()));
        ((MyTextView) bankDetailsContainer.findViewById(R.id.p_bd_ifsc)).setText(context.getString(R.string.ifsc_with_label, bankDetails.getIfscCode()));
    }

    /**
     * A null payment record leaves the field empty instead of showing stale text.
     */
    private void bindPaytmDetails(OrderPayTMDetails paytmDetails) {
        String phone = "";
        if (paytmDetails != null) {
            phone = paytmDetails.getPhone();
        }
        paytmNumber.setText(phone);
    }

    /**
     * The first call creates the adapter with 2, no list of choices and a delete callback, then
     * attaches it. Later calls only replace its data, so the RecyclerView keeps one adapter.
     */
    private void setupBankAdapter(List<SellerBankDetails> sellerBankDetailsList) {
        if (bankDetailsAdapter == null) {
            IntCallback choiceCallback = new IntCallback() {
                @Override
                public void onInt(int position) {
                    confirmDeleteBankDetails(position);
                }
            };
            bankDetailsAdapter = new BankDetailsAdapter(sellerBankDetailsList, context, 2, null, choiceCallback);
            mNeftRv.setAdapter(bankDetailsAdapter);
        } else {
            bankDetailsAdapter.setBankDetails(sellerBankDetailsList);
        }
    }

    /**
     * Asks before removing the account at this position. On yes, it is removed from the adapter
     * only, and the server sees the change at the next save, because updateProfile sends the
     * adapter's list.
     */
    private void confirmDeleteBankDetails(final int position) {
        confirmDialog = ConfirmDialog.newInstance(getString(R.string.are_you_sure_you_want_to_remove_this), getString(R.string.yes), getString(R.string.no));
        confirmDialog.show(getSupportFragmentManager(), null);
        confirmDialog.setListener(new NoArgCallback() {
            @Override
            public void onAction() {
                bankDetailsAdapter.removeAt(position);
            }
        });
    }


}
