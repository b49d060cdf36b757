/*
 * Collects proof that a buyer paid for an order: a transaction number and an optional image. The
 * proof is sent with payOrder together with the seller's bank or isPaytm phone details. The
 * keyBankOrPaytm argument chooses which details are shown and which detail map is sent. Images
 * come from the camera, the gallery or a bottom-sheet tile, pass through compression into
 * handleSelectedImage, and end in imageUri with a preview. On submit, an image is first uploaded
 * with MediaManager and its URL is sent as transactionData; without an image the payload carries
 * null. Success posts a Marker event and pops the back stack.
 */
package tortalor.it.tortalor.order.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.parceler.Parcels;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.base.TransitionFragment;
import tortalor.it.tortalor.common.listeners.UriCallback;
import tortalor.it.tortalor.common.views.GlobalLoadingButton;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.order.models.OrderPayTMDetails;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.order.params.Marker;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.CompressImageTask;
import tortalor.it.tortalor.utils.FileUtils;
import tortalor.it.tortalor.utils.ImageCompressTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class TransactionInfoFragment extends TransitionFragment {
    @BindView(R.id.f_tr_in_root)
    LinearLayout mRootView;
    @BindView(R.id.f_tr_in_transaction_num)
    MyEditText mTransactionNumInput;
    @BindView(R.id.f_tr_in_bottomsheet)
    BottomSheetLayout mBottomSheetLayout;
    @BindView(R.id.f_tr_in_upload_btn)
    LinearLayout mUploadBtn;
    @BindView(R.id.f_tr_in_img)
    SimpleDraweeView mUploadedImg;
    @BindView(R.id.f_tr_in_img_container)
    RelativeLayout mImgContainer;
    @BindView(R.id.f_tr_in_submit_btn)
    GlobalLoadingButton mSubmitBtn;

    private ColorStateList lightGreyTint;
    private ColorStateList redErrorTint;
    /**
     * Requires a letter or digit first, with optional leading spaces, followed only by letters,
     * digits or whitespace. For example, " AB 12" matches, while "AB-12" and an empty string do
     * not.
     */
    Pattern transactionNumPattern = Pattern.compile("^\\s*[\\da-zA-Z][\\da-zA-Z\\s]*$");
    /**
     * Copied from the input only after validation passes, and read by submitTransaction.
     */
    private String transactionNumber;
    private String orderId;
    private SellerBankDetails bankDetails;
    private OrderPayTMDetails paytmDetails;
    /**
     * Set from the upload result's "url". It stays null when no image was chosen, so
     * "transactionData" is then sent as null.
     */
    private String transactionImageUrl;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private int REQUEST_CAMERA = 0;
    private int REQUEST_PICK = 1;
    /**
     * Target file for the camera output. Its path is kept across recreation through
     * onSaveInstanceState and onCreate.
     */
    private File imageFile;
    /**
     * Set only by handleSelectedImage. When non-null, the submit button uploads the image before
     * submitting.
     */
    private Uri imageUri;
    private Context context;
    private Call<Object> uploadCall;
    /**
     * Read from the "keyBankOrPaytm" argument. It is true only for the OrderPayTMDetails variant
     * of newInstance.
     */
    private Boolean isPaytm;

    /**
     * The bank variant stores no "paytmDetails" entry and sets keyBankOrPaytm to false.
     */
    public static TransactionInfoFragment newInstance(SellerBankDetails bankDetails, String orderId) {

        Bundle args = new Bundle();
        args.putParcelable("bankDetails", Parcels.wrap(bankDetails));
        args.putString("orderId", orderId);
        args.putBoolean("keyBankOrPaytm", false);

        TransactionInfoFragment fragment = new TransactionInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The phone-details variant stores no "bankDetails" entry and sets keyBankOrPaytm to true.
     */
    public static TransactionInfoFragment newInstance(OrderPayTMDetails paytmDetails, String orderId) {

        Bundle args = new Bundle();
        args.putParcelable("paytmDetails", Parcels.wrap(paytmDetails));
        args.putString("orderId", orderId);
        args.putBoolean("keyBankOrPaytm", true);

        TransactionInfoFragment fragment = new TransactionInfoFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so a REQUEST_CAMERA result can still find its file after the
        // fragment is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("imageFilePath") != null) {
            imageFile = new File(savedInstanceState.getString("imageFilePath"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString("imageFilePath", imageFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_info, container, false);
        // Binding has to happen before setupViews, which uses mUploadBtn and the other bound
        // fields.
        ButterKnife.bind(this, rootView);

        context = getContext();
        bankDetails = Parcels.unwrap(getArguments().getParcelable("bankDetails"));
        paytmDetails = Parcels.unwrap(getArguments().getParcelable("paytmDetails"));
        orderId = getArguments().getString("orderId");
        // Bundle.getBoolean returns false when the key is absent, which selects the bank layout.
        isPaytm = getArguments().getBoolean("keyBankOrPaytm");
        lightGreyTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_grey_ef));
        redErrorTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red_error));

        // The IllegalStateException is logged to Crashlytics and otherwise ignored, so the view is
        // still built.
        try {
            MediaManager.init(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker or camera leaves the current image untouched.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_PICK) {

            // The picked content URI and a freshly created destination file go to
            // CompressImageTask. Its callback passes the resulting Uri on to handleSelectedImage.
            File newImageFile = FileUtils.ensureFile(FileUtils.createImageFile());

            UriCallback uriCallback = new UriCallback() {
                @Override
                public void onUri(Uri uri) {
                    handleSelectedImage(uri);
                }
            };

            final CompressImageTask compressImageTask = new CompressImageTask(context, uriCallback);

            compressImageTask.execute(data.getData(), Uri.fromFile(newImageFile));

        } else if (requestCode == REQUEST_CAMERA) {

            // imageFile was set in launchCamera before the capture intent was started. If the
            // fragment is recreated while the camera is open, it is restored in onCreate.
            handleSelectedImage(Uri.fromFile(imageFile));

        }

    }

    private void setupViews(View rootView) {

        // The isPaytm branch shows the phone row and hides all bank rows. The bank branch fills
        // the three bank values.
        if (isPaytm) {
            ((MyTextView) rootView.findViewById(R.id.p_sai_paytm_phn_val)).setText(paytmDetails.getPhone());
            rootView.findViewById(R.id.p_sai_acc_holder_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_bank_name_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_acc_acc_num_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_acc_holder_val).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_bank_name_val).setVisibility(View.GONE);
            rootView.findViewById(R.id.p_sai_acc_acc_num_val).setVisibility(View.GONE);
        } else {
            ((MyTextView) rootView.findViewById(R.id.p_sai_acc_holder_val)).setText(bankDetails.getAccountHolderName());
            ((MyTextView) rootView.findViewById(R.id.p_sai_bank_name_val)).setText(bankDetails.getBankName());
            ((MyTextView) rootView.findViewById(R.id.p_sai_acc_acc_num_val)).setText(bankDetails.getAccountNumber());
        }

        rootView.findViewById(R.id.f_tr_in_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When validation fails, the input is tinted red and a message is shown. Nothing
                // is sent.
                if (validateTransactionNumber()) {
                    transactionNumber = mTransactionNumInput.getText().toString();

                    // With an image, uploadImage submits from its success callback. Without one,
                    // the transaction is submitted at once.
                    if (imageUri != null) {
                        uploadImage();
                    } else {
                        submitTransaction();
                    }

                } else {
                    AppUtils.getInstance().showMessage(context, getString(R.string.please_enter_valid_transaction_number));
                }
            }
        });

        rootView.findViewById(R.id.f_tr_in_camera_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera icon opens the picker directly, while the upload button below first
                // goes through the permission request.
                showImagePicker();
            }
        });

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermissions();
            }
        });

    }

    // validate the transaction number input
    private boolean validateTransactionNumber() {
        // The matcher is built from the current text. Because the pattern is anchored with ^ and
        // $, find() must match the whole string.
        Matcher transNumMatcher = transactionNumPattern.matcher(mTransactionNumInput.getText().toString());

        // The isPaytm branch accepts any input, including an empty one. The bank branch needs
        // non-empty text that matches the pattern.
        if (isPaytm) {
            return true;
        } else if ((!isPaytm && mTransactionNumInput.getText().toString().isEmpty()) || !transNumMatcher.find()) {
            ViewCompat.setBackgroundTintList(mTransactionNumInput, redErrorTint);
            return false;
        } else {
            return true;
        }
    }

    private void submitTransaction() {
        // When offline, hideLoading also clears the loading state that uploadImage may already
        // have started.
        if (!AppUtils.getInstance().isNetworkConnected(context)) {
            AppUtils.getInstance().showShortToast(context, getString(R.string.no_internet_generic_msg));
            mSubmitBtn.hideLoading();
        } else {
            mSubmitBtn.showLoading();

            // The payload carries the transaction id, the uploaded image URL or null, and either
            // the phone or bank detail map, chosen by isPaytm.
            HashMap<String, Object> params = new HashMap<>();
            params.put("transactionId", transactionNumber);
            params.put("transactionData", transactionImageUrl);
            if (isPaytm) {
                params.put("orderPayTMDetails", paytmDetails.toMap());
            } else {
                params.put("orderBankDetails", bankDetails.toMap());
            }

            uploadCall = TortalorApi.getInstance(ApiConfig.baseUrl, context).payOrder(orderId, params);
            uploadCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    //if fragment is not attached to activity
                    //use getActivity() only when the fragment is attached to the activity
                    //(i.e. onCreateView and onDestroyView should be handled carefully)
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    mSubmitBtn.hideLoading();

                    if (response.isSuccessful()) {
                        // Announces the payment to EventBus subscribers before this fragment is
                        // popped.
                        EventBus.getDefault().post(new Marker());
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        AppUtils.getInstance().showGenericError(context);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    //if fragment is not attached to activity
                    //use getActivity() only when the fragment is attached to the activity
                    //(i.e. onCreateView and onDestroyView should be handled carefully)
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    mSubmitBtn.hideLoading();

                    AppUtils.getInstance().showGenericError(context);
                }
            });
        }

    }

    // handle the permission here
    private void requestStoragePermissions() {

        // Shown when any permission is denied. Its action opens this app's system settings page so
        // the user can grant access there.
        final Snackbar snackbar = Snackbar.make(mRootView,
                getString(R.string.camera_storage_permission_info_message),
                Snackbar.LENGTH_LONG);

        snackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        MultiplePermissionsListener multiplePermissionsListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // Even one denied permission shows the snackbar instead of the picker.
                if (report.getDeniedPermissionResponses().size() > 0) {
                    snackbar.show();
                } else {
                    showImagePicker();
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                showPermissionRationale(token, getString(R.string.camera_storage_permission_info_message));

            }
        };

        // onSameThread makes Dexter deliver the listener callbacks on the thread that called
        // check.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(multiplePermissionsListener).onSameThread()
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {

                    }
                })
                .check();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showPermissionRationale(final PermissionToken token, String msg) {
        AlertDialog.Builder dialogBuilder;

        // Lollipop and later use the platform Material alert theme, and older versions use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(context);
        }
        dialogBuilder.setTitle("")
                .setMessage(msg)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                });

        AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(1);
        dialog.show();
    }

    private void showImagePicker() {
        // The sheet lists at most 30 tiles. The gallery option is offered only when some app can
        // handle the pick intent.
        ImagePickerSheetView sheet = new ImagePickerSheetView.Builder(context)
                .setMaxItems(30)
                .setShowPickerOption(createGalleryIntent() != null)

                .setImageProvider(new ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri uri, int size) {
                        Glide.with(context).load(uri).centerCrop().crossFade().into(imageView);
                    }
                })
                .setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile tile) {
                        // The sheet is closed before any tile is handled. Camera, gallery and
                        // image tiles each take a different path.
                        mBottomSheetLayout.dismissSheet();
                        if (tile.isCameraTile()) {
                            launchCamera();
                        } else if (tile.isPickerTile()) {
                            startActivityForResult(createGalleryIntent(), REQUEST_PICK);
                        } else if (tile.isImageTile()) {
                            // A recent-image tile is compressed into a new file, just as a gallery
                            // result is in onActivityResult.
                            File newImageFile = FileUtils.ensureFile(FileUtils.createImageFile());

                            UriCallback uriCallback = new UriCallback() {
                                @Override
                                public void onUri(Uri uri) {
                                    handleSelectedImage(uri);
                                }
                            };

                            final CompressImageTask compressImageTask = new CompressImageTask(context, uriCallback);

                            compressImageTask.execute(tile.getImageUri(), Uri.fromFile(newImageFile));
                        } else {
                            AppUtils.getInstance().showMessage(context, null);
                        }
                    }
                })
                .setTitle("Choose an image...")
                .create();

        mBottomSheetLayout.showWithSheetView(sheet);
    }

    // give the implicit intent for gallery, or null if no app can handle it
    private Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // resolveActivity returning null means no installed app handles the intent, and the caller
        // then hides the picker option.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A new file is created for each capture. When it cannot be created, the camera is not
        // launched.
        imageFile = FileUtils.ensureFile(FileUtils.createImageFile());

        if (imageFile != null) {
            // The camera writes straight into imageFile, which is why the REQUEST_CAMERA result
            // reads that file rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(imageFile, context));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    // images larger than 1024 KB are compressed before they are shown
    private void handleSelectedImage(Uri imageUri) {
        // For example, a 1500 KB image goes through ImageCompressTask before it is shown, while an
        // 800 KB image is used as is.
        if (ImageUrls.getFileSizeKb(imageUri, context) > 1024.0F) {
            UriCallback uriCallback = new UriCallback() {
                @Override
                public void onUri(Uri uri) {
                    // The compressed Uri replaces the original, so it is the file that gets
                    // uploaded later.
                    TransactionInfoFragment.this.imageUri = uri;
                    showImagePreview();
                }
            };

            final ImageCompressTask imageCompressTask = new ImageCompressTask(context, uriCallback);

            imageCompressTask.execute(imageUri);
        } else {
            TransactionInfoFragment.this.imageUri = imageUri;
            showImagePreview();
        }
    }

    private void showImagePreview() {
        // The upload button is hidden once a preview exists. The camera icon can still replace the
        // image.
        mUploadBtn.setVisibility(View.GONE);
        mImgContainer.setVisibility(View.VISIBLE);
        mUploadedImg.setImageURI(imageUri);
    }

    private void uploadImage() {

        // Loading stays on until submitTransaction's callbacks finish or the upload's onError
        // clears it.
        mSubmitBtn.showLoading();

        // An unsigned MediaManager upload of imageUri, placed in the "transactionImages" folder.
        MediaManager.get().upload(imageUri)
                .unsigned("YOUR_UPLOAD_PRESET")
                .option("folder", "transactionImages")
                .callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) {
                    }

                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {
                    }

                    @Override
                    public void onSuccess(String requestId, Map resultData) {
                        // The result's "url" entry must be present, since toString is called on it
                        // directly. The uploaded image is then shown, the local file is deleted
                        // and the transaction is submitted.
                        transactionImageUrl = resultData.get("url").toString();
                        mUploadedImg.setImageURI(Uri.parse(transactionImageUrl));
                        deleteTempFile(imageUri);
                        submitTransaction();
                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                        // On upload error the submit button's loading state is cleared and
                        // no submit happens.
                        mSubmitBtn.hideLoading();
                        AppUtils.getInstance().showMessage(context, null);
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                    }
                })
                .dispatch();
    }

    // delete the file, if successfully uploaded
    private void deleteTempFile(Uri imageUri) {
        // Only the path part of the Uri is used. Nothing is deleted when no file exists at that
        // path.
        File fdelete = new File(imageUri.getPath());
        if (fdelete.exists()) {
            fdelete.delete();
        }
    }
}
