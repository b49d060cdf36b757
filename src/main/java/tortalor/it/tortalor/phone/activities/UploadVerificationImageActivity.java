/*
 * Lets the user choose which verification photo to take, a shop photo or a visiting card, and then
 * opens CameraActivity for it. onCreate binds the views, wires the two tiles and a chat-badge
 * listener, then loads category data from the API. showCategories relabels the tiles and swaps in
 * listeners that carry the chosen entry's image URL and description. A tile click stores those two
 * values in shared fields and runs checkPermissionsAndPick, which either opens the camera or asks
 * for the missing camera and storage permissions; onRequestPermissionsResult then opens the
 * camera, asks again, or offers the app settings through one reusable dialog.
 */
package tortalor.it.tortalor.phone.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.Tortalor;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.ApiService;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.phone.models.PhoneItem;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadVerificationImageActivity extends BaseActivity {
    /**
     * ButterKnife fills these fields through the binding class, so they must stay non-private and
     * their declared types must match the views in the layout.
     */
    @BindView(R.id.a_uvi_loader)
    CircularProgressBar loader;
    @BindView(R.id.a_uvi_content)
    RelativeLayout content;
    @BindView(R.id.a_uvi_no_internet)
    LinearLayout noConnection;
    @BindView(R.id.a_uvi_error)
    LinearLayout errorView;
    @BindView(R.id.v_reg_toolbar_count)
    MyTextView chatCount;
    @BindView(R.id.a_uvi_toolbar)
    Toolbar toolbar;
    @BindView(R.id.v_reg_toolbar_title)
    MyTextView toolBarTitle;

    /**
     * The only dialog on screen: showDialog replaces it, and onPause dismisses and clears it.
     */
    private Dialog dialog;
    /**
     * Set to this activity in onCreate; used for the network check, the API client and the
     * shop-category lookup.
     */
    private Context context;
    /**
     * Chat details node and its listener, kept so onDestroy can detach the listener; both stay
     * null if observeChatCount throws before assigning them.
     */
    private DatabaseReference chatReference;
    private ValueEventListener chatListener;

    /**
     * Request codes passed to PermissionHelper.requestPermissions and matched in
     * onRequestPermissionsResult, so they must stay distinct: 0 asks for storage and camera
     * together, 1 for camera only, 2 for storage only.
     */
    private int permissionRequestAll = 0,
            permissionRequestCamera = 1,
            permissionRequestStorage = 2;

    /**
     * Extras handed to CameraActivity by openCamera; each tile click overwrites them before the
     * permission check, so a camera opened after a permission dialog uses the last tile tapped.
     */
    private String selectedImageUrl = "", selectedImageDescription = "";
    /**
     * Set just before the app settings screen opens, so onResume can tell a return from settings
     * apart from any other resume.
     */
    private boolean returningFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_verification_image);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; initViews and loadVerificationData use them straight away.
        ButterKnife.bind(this);
        context = this;
        initViews();
        loadVerificationData();
    }

    private void initViews() {
        /*-- Initializing views --*/
        setSupportActionBar(toolbar);
        toolBarTitle.setText(getResources().getString(R.string.upload_photo));
        findViewById(R.id.a_uvi_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fallback until categories load: a fixed key goes to CameraActivity in place of
                // an image URL, and selectedImageDescription keeps whatever value it already had.
                selectedImageUrl = "shop";
                checkPermissionsAndPick();
            }
        });
        findViewById(R.id.a_uvi_visiting_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageUrl = "visitingCard";
                checkPermissionsAndPick();
            }
        });
        observeChatCount();
    }

    /**
     * ButterKnife routes clicks on these four views here, each through a debouncing listener set
     * up in the binding class.
     */
    @OnClick({R.id.a_uvi_no_internet, R.id.a_uvi_error, R.id.v_reg_toolbar_call, R.id.v_reg_toolbar_chat})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_uvi_no_internet: // No internet -> Retry
                loadVerificationData();
                break;
            case R.id.a_uvi_error: // Loading categories failed -> Retry
                loadVerificationData();
                break;
            case R.id.v_reg_toolbar_call: // Give call
                /**
                 * Event for tracking clicks on the call option of this page
                 */
                Tortalor.getInstance().getMixpanel().track(getString(R.string.event_verification_call_clicked));
                // ACTION_DIAL only fills the dialer with the support number and the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.support_phone_num)));
                startActivity(intent);
                break;
            case R.id.v_reg_toolbar_chat: // Open chat
                /**
                 * Event for tracking clicks on the chat option of this page
                 */
                Tortalor.getInstance().getMixpanel().track(getString(R.string.event_verification_chat_clicked));
                DeepLinkRouter.openLink("chat", this);
                break;
        }
    }

    /**
     * Keeps exactly one of loader, content, error view and no-connection view visible. Without a
     * network it shows the no-connection view and sends no request; otherwise it shows the loader
     * and fetches the category info asynchronously. Both retry views call back into this method.
     */
    private void loadVerificationData() {
        /*-- Checking for internet connectivity --*/
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            loader.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }

        /*-- Initializing views --*/
        content.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        /*-- Calling API --*/
        ApiService mAPIService = TortalorApi
                .getInstance(ApiConfig.baseUrl, context);
        // Retrofit runs the request in the background and, on Android, delivers onResponse or
        // onFailure on the main thread, so the view changes inside run there.
        mAPIService.getRegistrationCategoryInfo().enqueue(new Callback<List<PhoneItem>>() {
            @Override
            public void onResponse(Call<List<PhoneItem>> call, Response<List<PhoneItem>> response) {
                // The activity may be finishing by the time the response arrives; returning then
                // avoids touching its views.
                if (UploadVerificationImageActivity.this == null || UploadVerificationImageActivity.this.isFinishing())
                    return;
                // A non-2xx status shows the retry error view; a 2xx body goes to showCategories
                // even when it is null.
                if (response.isSuccessful()) {
                    loader.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    List<PhoneItem> data = response.body();
                    showCategories(data);
                } else {
                    loader.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<PhoneItem>> call, Throwable t) {
                if (UploadVerificationImageActivity.this == null || UploadVerificationImageActivity.this.isFinishing())
                    return;
                // Network and parsing failures land here and get the same retry view as an error
                // status.
                t.printStackTrace();
                loader.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Null or empty data returns at once, leaving the labels and fallback listeners from initViews
     * in place.
     */
    private void showCategories(List<PhoneItem> data) {
        if (data == null || data.size() == 0)
            return;
        try {
            // Only the first item whose category id appears in the stored shop categories is used:
            // its categoryData entry 0 drives the shop tile and entry 1 the visiting card tile.
            List<String> shopCategories = AppUtils.getInstance()
                    .getShopCategories(context);
            for (final PhoneItem categoryItem : data) {
                if (shopCategories.contains(categoryItem.getCategoryId())) {
                    /*-- Shop --*/
                    ((MyTextView) findViewById(R.id.a_uvi_shop_text))
                            .setText(categoryItem.getCategoryData().get(0).getTitle());
                    // Replaces the fallback listener; the entry is read again from categoryItem at
                    // click time.
                    findViewById(R.id.a_uvi_shop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedImageUrl = categoryItem.getCategoryData().get(0).getImageUrl();
                            selectedImageDescription = categoryItem.getCategoryData().get(0).getDescription();
                            checkPermissionsAndPick();
                        }
                    });

                    /*-- Visiting card --*/
                    ((MyTextView) findViewById(R.id.a_uvi_visiting_card_text))
                            .setText(categoryItem.getCategoryData().get(1).getTitle());
                    findViewById(R.id.a_uvi_visiting_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedImageUrl = categoryItem.getCategoryData().get(1).getImageUrl();
                            selectedImageDescription = categoryItem.getCategoryData().get(1).getDescription();
                            checkPermissionsAndPick();
                        }
                    });
                    // Stops at the first match, so a later matching item cannot overwrite the
                    // tiles.
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup or while reading entries 0 and 1, such as a list with
            // fewer than two entries, is printed and sent to Crashlytics instead of crashing; a
            // tile updated before the failure keeps its new text.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The four branches cover every combination of the two permissions: both granted opens the
     * camera, both missing requests both under code 0, and a single missing one is requested alone
     * under code 1 or 2. Calling it again after a denial asks only for what is still missing.
     */
    private void checkPermissionsAndPick() {
        /**
         * Check for all the permissions required to open camera
         */
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)
                && PermissionHelper
                .hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openCamera();
        } else if (!PermissionHelper
                .hasPermission(this, Manifest.permission.CAMERA)
                && !PermissionHelper.hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission not granted
            PermissionHelper
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            permissionRequestAll);
        } else if (!PermissionHelper
                .hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    permissionRequestCamera);
        } else if (!PermissionHelper.hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestStorage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Used by the "Grant Permission" button: re-runs the permission check, which requests only
        // what is still missing.
        NoArgCallback grantAction = new NoArgCallback() {
            @Override
            public void onAction() {
                checkPermissionsAndPick();
            }
        };

        // Used by the "Open Settings" button when PermissionHelper reports a permission as
        // permanently denied; the flag lets onResume tidy up on return.
        NoArgCallback settingsAction = new NoArgCallback() {
            @Override
            public void onAction() {
                returningFromSettings = true;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        };
        // An empty grantResults, as happens when the request is interrupted, would make the index
        // reads below throw; each branch checks the length first.
        if (requestCode == permissionRequestAll) {
            /*-- All permissions --*/
            if (grantResults.length < 2)
                return;
            // Index 0 is storage and index 1 is camera, matching the order of the array requested
            // under code 0.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Write & camera access permission granted
                openCamera();
            } else if ((grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    || (grantResults[1] != PackageManager.PERMISSION_GRANTED
                    && PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.CAMERA))) {

                // The permanently-denied test comes before the plain denial tests, so if either
                // denied permission can only be granted in settings, the settings dialog wins over
                // asking again.
                showDialog("Access to Camera and Storage is required to upload pictures. Check your settings and allow access.",
                        "Open Settings", settingsAction);

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED
                    && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                // Example: storage granted and camera denied but not permanently gives [GRANTED,
                // DENIED], which skips this branch and the storage branch and reaches the camera
                // message.
                showDialog("Please give access to Camera and Storage to upload pictures.", "Grant Permission",
                        grantAction);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                showDialog("Please give access to Storage to upload pictures.", "Grant Permission",
                        grantAction);
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                showDialog("Please give access to Camera to upload pictures.", "Grant Permission",
                        grantAction);
            }
        } else if (requestCode == permissionRequestCamera) {
            /*-- Camera permission --*/
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
                // Reached for a denial or for a result array that is not exactly one entry long;
                // the permanent-denial check decides between the settings dialog and asking again.
                showDialog("Access to camera is required to upload pictures. Check your settings and allow access.",
                        "Open Settings", settingsAction);

            } else {
                showDialog("Please give access to camera to upload pictures.", "Grant Permission",
                        grantAction);
            }
        } else if (requestCode == permissionRequestStorage) {
            /*-- Write permission --*/
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Write access permission granted
                openCamera();
            } else if (PermissionHelper.isPermissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showDialog("Access to storage is required to upload pictures. Check your settings and allow access.",
                        "Open Settings", settingsAction);

            } else {
                showDialog("Please give access to storage to upload pictures.", "Grant Permission",
                        grantAction);
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hands the stored image URL, or the fallback key, and the description to CameraActivity; no
     * result is awaited.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        cameraIntent.putExtra("gifUrl", selectedImageUrl);
        cameraIntent.putExtra("imageDescText", selectedImageDescription);
        startActivity(cameraIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag after a return from settings and drops any dialog still showing, so
        // later resumes are treated normally.
        if (returningFromSettings) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            returningFromSettings = false;
        }
    }

    @Override
    protected void onPause() {
        // Dismissing before super.onPause keeps a dialog from staying up once the activity leaves
        // the foreground, and clearing the field makes the next showDialog build a fresh one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover observeChatCount having failed before assigning these; removing
        // the listener stops Firebase updates from reaching this activity's views after it is
        // destroyed.
        if (chatReference != null && chatListener != null)
            chatReference.removeEventListener(chatListener);
        super.onDestroy();
    }

    /**
     * Shows one two-button dialog at a time, dismissing any dialog already showing first. The
     * positive button runs callback when it is not null and then dismisses; CLOSE only dismisses.
     */
    private void showDialog(String message, String positiveText,
                            final NoArgCallback callback) {

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;

        dialog = new AlertDialog.Builder(this)
                .setMessage(message).setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (callback != null)
                                    callback.onAction();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("CLOSE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The parameter named dialog shadows the field, so the field is
                                // reached through the outer class reference.
                                UploadVerificationImageActivity.this.dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Shows the chat indicator when the user has received a new chat
     */
    private void observeChatCount() {
        try {
            // The path is the chat details node followed by this user's id, so the listener
            // watches only this user's record.
            chatReference = FirebaseDatabase
                    .getInstance()
                    .getReferenceFromUrl("https://YOUR_FIREBASE_PROJECT.firebaseio.com/"
                            + ChatActivity.chatDetailsPath
                            + "/"
                            + AppUtils.getInstance().getUserId(this));
            // addValueEventListener returns the listener it was given, which is kept for removal
            // in onDestroy; Firebase calls onDataChange once with the current value and again on
            // each change.
            chatListener = chatReference
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing node leaves the badge as it is; a present node shows it
                            // only when chatReceived is true and hides it otherwise, including
                            // when that child is absent.
                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.hasChild("chatReceived")
                                        && dataSnapshot
                                            .child("chatReceived")
                                        .getValue(Boolean.class)) {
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
            // Failures while building the reference or attaching the listener are logged rather
            // than thrown, so initViews still completes.
            Crashlytics.logException(e);
        }
    }
}
