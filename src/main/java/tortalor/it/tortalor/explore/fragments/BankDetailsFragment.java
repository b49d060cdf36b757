/*
 * Collects a seller's bank account details (IFSC code, account number, account type, holder name
 * and a cancelled-cheque photo), validates them and hands them on through EventBus. Typing a full
 * 11-character IFSC starts a lookup that fills the bank name field, which the user cannot edit.
 * Picking or shooting a cheque image compresses it, shows it and uploads it. Only a successful
 * upload sets the flag that the final checks require. The page type chooses between Next, which
 * posts a BankDetailsEvent and opens the warehouse address list, and Save, which posts a
 * BankDetailsAddedEvent and then pops back or finishes. Form values survive view destruction
 * through savedBundle and process death through the saved instance state.
 */
package tortalor.it.tortalor.explore.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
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

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.UriCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.explore.dialog.BankAccountTypeDialog;
import tortalor.it.tortalor.explore.event.AccountTypeSelectedEvent;
import tortalor.it.tortalor.explore.event.BankDetailsEvent;
import tortalor.it.tortalor.explore.model.BankDetails;
import tortalor.it.tortalor.order.models.SellerBankDetails;
import tortalor.it.tortalor.seller.common.BankDetailsAddedEvent;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.CompressImageTask;
import tortalor.it.tortalor.utils.FileUtils;
import tortalor.it.tortalor.utils.ImageCompressTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create it through newInstance, because onCreateView reads pageType and fromBankList from the
 * arguments and calls getArguments() without a null check.
 */
public class BankDetailsFragment extends Fragment {

  @BindView(R.id.f_bd_scrollview) ScrollView scrollView;
  @BindView(R.id.f_bd_camera_icon) RelativeLayout cameraIcon;
  @BindView(R.id.f_bd_ac_holder_name) MyEditText accHolderName;
  @BindView(R.id.f_bd_ac_number) MyEditText accNumber;
  @BindView(R.id.f_bd_ac_type) MyEditText bankAccType;
  @BindView(R.id.f_bd_file_selected) SimpleDraweeView chequeImage;
  @BindView(R.id.f_bd_ifsc) MyEditText ifscCode;
  @BindView(R.id.f_bd_holder_name_error_msg) MyTextView holderNameError;
  @BindView(R.id.f_bd_account_number_error_msg) MyTextView accNumberError;
  @BindView(R.id.f_bd_save_btn_id) MyTextView mSaveBtn;
  @BindView(R.id.f_bd_next_btn_id) LinearLayout mNextBtn;
  @BindView(R.id.f_bd_type_error_text) MyTextView accTypeError;
  @BindView(R.id.f_bd_cheque_error_text) MyTextView uploadChequeError;
  @BindView(R.id.f_bd_retry_upload) MyTextView tryImageUploadAgain;
  @BindView(R.id.f_bd_ifsc_error_msg) MyTextView ifscError;
  @BindView(R.id.f_bd_ifsc_validation_msg) MyTextView ifscValidationMsg;
  @BindView(R.id.f_bd_cheque_image_container) RelativeLayout chequeImageContainer;
  @BindView(R.id.f_bd_you_tube_progress) SmoothProgressBar progressBar;
  @BindView(R.id.f_bd_upload_cheque) FrameLayout uploadChequeButton;
  @BindView(R.id.bank_bottom_sheet_layout) BottomSheetLayout bottomSheetLayout;
  @BindView(R.id.f_bk_name) MyEditText bankName;

  /**
   * Four letters, a literal zero, then six letters or digits, so 11 characters in all; matches()
   * must cover the whole text, so "ABCD0123456" passes and "ABCD1123456" fails on the fifth
   * character.
   */
  String ifscPattern = "^[a-zA-Z]{4}[0][a-zA-Z0-9]{6}";
  /**
   * A letter followed by one or more letters or spaces, so at least two characters: "A" fails,
   * "Ann Lee" passes, and any digit or dot fails.
   */
  String namePattern = "[a-zA-Z][a-zA-Z ]+";
  /**
   * Set to true only in the upload success callback; both buttons require it through
   * validateChequeUploaded.
   */
  private boolean chequeUploaded = false;
  private Context context;
  private File chequeFile;
  private File cameraImageFile;
  /**
   * Compared against the requestCode in onActivityResult to tell camera results from gallery
   * results.
   */
  private int cameraRequestCode = 0;
  private int pickRequestCode = 1;
  /**
   * String form of the compressed image's Uri; it is kept in the state bundle and reused by the
   * retry link.
   */
  private String chequeImageUri;
  /**
   * Remote URL taken from the upload result; it stays empty until an upload succeeds and is sent
   * in both outgoing events.
   */
  private String uploadedChequeUrl = "";
  /**
   * In-memory snapshot taken in onDestroyView, so the form refills when this instance comes back
   * from the back stack; onCreateView clears it after use.
   */
  private Bundle savedBundle = null;
  /**
   * -1 means no choice yet; 0 is Savings and 1 is Current. It is passed to the dialog to preselect
   * the current choice.
   */
  private int accountTypeIndex = -1;
  /**
   * 1 shows Next and 2 shows Save; any other value leaves both buttons as the layout defines them.
   */
  private int pageType;
  private boolean fromBankList;

  public static BankDetailsFragment newInstance(int type, boolean fromBankList) {
    BankDetailsFragment bankDetailsFragment = new BankDetailsFragment();
    Bundle args = new Bundle();
    args.putInt("pageType", type);
    args.putBoolean("fromBankList", fromBankList);
    bankDetailsFragment.setArguments(args);
    return bankDetailsFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bank_details, container, false);
    ButterKnife.bind(this, view);
    context = getContext();
    pageType = getArguments().getInt("pageType");
    fromBankList = getArguments().getBoolean("fromBankList");
    setupViews(view);
    // The in-memory snapshot wins over the saved instance state, because it is newer when the same
    // fragment returns from the back stack.
    if (savedInstanceState != null && savedBundle == null) {
      savedBundle = savedInstanceState.getBundle("saved_bundle");
    }
    // The camera may still be writing to this file when the system rebuilds the fragment.
    if (savedInstanceState != null && savedInstanceState.getString("camera_image_file") != null) {
      cameraImageFile = new File(savedInstanceState.getString("camera_image_file"));
    }
    // Setting the IFSC text fires the text-changed handlers, which clear the bank name and, for an
    // 11-character code, run the lookup again, so the bank name refills itself.
    if (savedBundle != null) {
      ifscCode.setText(savedBundle.getString("acc_ifsc_bundle_value"));
      accNumber.setText(savedBundle.getString("acc_num_bundle_value"));
      bankAccType.setText(savedBundle.getString("acc_type_bundle_value"));
      accHolderName.setText(savedBundle.getString("acc_holder_name_bundle_value"));
      chequeImageUri = savedBundle.getString("cheque_image_bundle_value");
      // A restored image shows the preview and hides the upload button, which also lets
      // validateChequeError pass.
      if (chequeImageUri != null) {
        chequeImage.setImageURI(Uri.parse(chequeImageUri));
        chequeImageContainer.setVisibility(View.VISIBLE);
        uploadChequeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.VISIBLE);
      }
    }
    // Cleared so that a later onSaveInstanceState builds its bundle from the live views.
    savedBundle = null;
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so account-type selections are delivered only
    // while the fragment is started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, which leaves the form unchanged.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == pickRequestCode) {
        // The gallery item is compressed into a new jpg file, and onChequeSelected receives the
        // Uri of that copy.
        File dest = FileUtils.createImageFile(".jpg");
        UriCallback callback = new UriCallback() {
          @Override public void onUri(Uri uri) {
            onChequeSelected(uri);
          }
        };

        CompressImageTask compressImageTask = new CompressImageTask(context, callback);
        compressImageTask.execute(data.getData(), Uri.fromFile(dest));
      } else if (requestCode == cameraRequestCode){
        UriCallback callback = new UriCallback() {
          @Override public void onUri(Uri uri) {
            onChequeSelected(uri);
          }
        };

        ImageCompressTask task = new ImageCompressTask(context, callback);
        task.execute(Uri.fromFile(cameraImageFile));
      }
    }
  }

  /**
   * Runs on the main thread when the account type dialog posts its choice; an index other than 0
   * or 1 updates accountTypeIndex but leaves the text as it was.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onAccountTypeSelected(AccountTypeSelectedEvent event) {

    accTypeError.setVisibility(View.GONE);
    accountTypeIndex = event.getIndex();
    if (accountTypeIndex == 0) {
      bankAccType.setText("Savings");
    } else if (accountTypeIndex == 1) {
      bankAccType.setText("Current");
    }
  }

  /**
   * Keys here must match the ones read back in onCreateView. The bank name is not stored, because
   * the IFSC text handlers rebuild it.
   */
  private Bundle createStateBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("acc_ifsc_bundle_value", ifscCode.getText().toString());
    bundle.putString("acc_type_bundle_value", bankAccType.getText().toString());
    bundle.putString("acc_num_bundle_value", accNumber.getText().toString());
    bundle.putString("acc_holder_name_bundle_value", accHolderName.getText().toString());
    bundle.putString("cheque_image_bundle_value", chequeImageUri);
    return bundle;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // While the fragment sits on the back stack its view is gone, so the onDestroyView snapshot is
    // saved instead of reading the views.
    outState.putBundle("saved_bundle", savedBundle != null ? savedBundle : createStateBundle());
    if (cameraImageFile != null) {
      outState.putString("camera_image_file", cameraImageFile.getAbsolutePath());
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Snapshot taken before the views are released, so returning from the back stack restores what
    // was typed.
    savedBundle = createStateBundle();
  }

  private void setupViews(View view) {

    if (pageType == 2) {
      mSaveBtn.setVisibility(View.VISIBLE);
      mNextBtn.setVisibility(View.GONE);
    } else if (pageType == 1) {
      mSaveBtn.setVisibility(View.GONE);
      mNextBtn.setVisibility(View.VISIBLE);
    }
    mNextBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The && chain stops at the first failing check, so only that check shows its error and
        // scrolls to it; the cheque checks run last.
        if (validateIfsc()
            && validateAccountNumber()
            && validateAccountType()
            && validateHolderName()
            && validateChequeError()
            && validateChequeUploaded()) {
          postBankDetailsEvent();
          openWarehouseAddressList();
        }
      }
    });

    mSaveBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (validateIfsc() && validateAccountNumber() && validateAccountType() && validateHolderName() && validateChequeError() && validateChequeUploaded()) {
          // Field order follows the constructor: holder name, account number, IFSC, bank name,
          // account type, uploaded cheque URL.
          SellerBankDetails sellerBankDetails = new SellerBankDetails(accHolderName.getText().toString(),
              accNumber.getText().toString(), ifscCode.getText().toString(), bankName.getText().toString(), bankAccType.getText().toString(),
              uploadedChequeUrl);

          // From the bank list, a plain post reaches the live subscriber before popping back.
          // Otherwise the post is sticky, because the activity finishes and a subscriber that
          // registers later still receives the last event.
          if (fromBankList) {
            EventBus.getDefault().post(new BankDetailsAddedEvent(sellerBankDetails));
            getActivity().getSupportFragmentManager().popBackStack();
          } else {
            EventBus.getDefault().postSticky(new BankDetailsAddedEvent(sellerBankDetails));
            getActivity().finish();
          }
        }
      }
    });
    //Bank account type choose dialog

    bankAccType.setFocusable(false);
    // The account type is never typed; tapping the field opens the dialog instead of the keyboard.
    bankAccType.setFocusableInTouchMode(false);
    bankAccType.setClickable(true);
    // Every touch is consumed, so the bank name can only be filled by the IFSC lookup.
    bankName.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    ifscCode.setSingleLine();
    // Asks the keyboard for capitals; uppercaseIfsc still converts whatever arrives.
    ifscCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    bankAccType.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The result comes back as an AccountTypeSelectedEvent to onAccountTypeSelected, not
        // through a return value.
        BankAccountTypeDialog dialog = BankAccountTypeDialog.newInstance(accountTypeIndex);
        dialog.show(getActivity().getSupportFragmentManager(), BankAccountTypeDialog.class.getSimpleName());
      }
    });

    // The upload button and the camera icon both go through the permission request, which opens
    // the image picker once everything is granted.
    view.findViewById(R.id.f_bd_upload_cheque).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        requestStoragePermissions();
      }
    });

    view.findViewById(R.id.f_bd_camera).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        requestStoragePermissions();
      }
    });

    tryImageUploadAgain.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Retries with the same compressed image that onChequeSelected stored in chequeImageUri.
        uploadCheque(Uri.parse(chequeImageUri));
      }
    });
  }

  private void postBankDetailsEvent() {
    BankDetailsEvent event =
        new BankDetailsEvent(accHolderName.getText().toString(), bankAccType.getText().toString(), accNumber.getText().toString(), uploadedChequeUrl,
            ifscCode.getText().toString());
    EventBus.getDefault().post(event);
  }

  /**
   * Replaces the content container and adds the change to the back stack, so Back returns here and
   * onDestroyView keeps the form. commitAllowingStateLoss lets the commit run even after the state
   * has been saved.
   */
  private void openWarehouseAddressList() {
    FragmentTransaction ft;
    WarehouseAddressListFragment fragment = WarehouseAddressListFragment.newInstance();
    ft = getActivity().getSupportFragmentManager().beginTransaction();
    ft.addToBackStack(WarehouseAddressListFragment.class.getSimpleName());
    ft.setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out, R.anim.card_slide_left_in, R.anim.card_slide_right_out);
    ft.replace(R.id.abs_fragment_container, fragment);
    ft.commitAllowingStateLoss();
  }

  /**
   * Each edit hides both IFSC messages and blanks the bank name, so a previous lookup result never
   * stays next to a changed code.
   */
  @OnTextChanged(value = R.id.f_bd_ifsc) void onIfscCodeTextChanged(Editable editable) {
    ifscError.setVisibility(View.GONE);
    ifscValidationMsg.setVisibility(View.GONE);
    bankName.setText("");
    uppercaseIfsc(editable);
    lookupIfscIfComplete(editable);
  }

  /**
   * A second handler on the same field. Replacing the text fires both handlers again with text
   * that has no spaces, so the inner call finds nothing to strip.
   */
  @OnTextChanged(value = R.id.f_bd_ifsc) protected void disableSpacesInIfsc(Editable s) {
    String newString = s.toString().replaceAll(" ", "");
    if (!s.toString().equals(newString)) {
      ifscCode.setText(newString);
      ifscCode.setSelection(newString.length());
      Toast.makeText(getActivity(), "Spaces not allowed!", Toast.LENGTH_SHORT).show();
    }
  }

  @OnTextChanged(value = R.id.f_bd_ac_number) void onTextChangedAccNumber(Editable s) {
    accNumberError.setVisibility(View.GONE);
  }

  @OnTextChanged(value = R.id.f_bd_ac_holder_name) void onTextChangedName(Editable s) {
    holderNameError.setVisibility(View.GONE);
  }

  private void lookupIfscIfComplete(Editable editable) {
    // Trimmed length 11 is the IFSC length, so the lookup runs each time an edit brings the code
    // to 11 characters.
    if (editable.toString().trim().length() == 11) {
      fetchBankForIfsc(editable);
    }
  }

  private void fetchBankForIfsc(Editable editable) {
    // An asynchronous Retrofit call; its callbacks can arrive after the user has left the screen.
    TortalorApi.getInstance(ApiConfig.baseUrl, getActivity()).lookupIfsc(editable.toString()).enqueue(new Callback<BankDetails>() {
      @Override public void onResponse(Call<BankDetails> call, Response<BankDetails> response) {
        // Nothing is touched once the fragment has no activity.
        if (getActivity() == null) return;
        // Success shows "bank, branch" and fills the bank name. A non-success status shows the
        // invalid-code error, which validateIfsc then treats as a failure because it checks that
        // error's visibility.
        if (response.isSuccessful()) {
          BankDetails item = response.body();
          ifscValidationMsg.setVisibility(View.VISIBLE);
          ifscValidationMsg.setText(item.getBank() + ", " + item.getBranch());
          bankName.setText(item.getBank());
        } else {
          ifscError.setVisibility(View.VISIBLE);
          ifscError.setText(getString(R.string.pls_enter_valid_bank_ifsc_code));
        }
      }

      // A network failure leaves both messages hidden, so only the pattern check in validateIfsc
      // applies.
      @Override public void onFailure(Call<BankDetails> call, Throwable t) {
      }
    });
  }

  private void uppercaseIfsc(Editable editable) {
    String input = editable.toString();
    // Replacing the text fires the text handlers again; the nested call finds the text already
    // uppercase and does not set it again, which ends the loop.
    if (!input.equals(input.toUpperCase())) {
      String output = input.toUpperCase();
      ifscCode.setText(output);
    }
    // setText moves the caret, so it is put back at the end to keep typing natural.
    ifscCode.setSelection(ifscCode.getText().length());
  }

  /**
   * Fails on empty text, on a pattern mismatch, or while the invalid-code error from the lookup is
   * still visible; editing the code hides that error again.
   */
  private boolean validateIfsc() {
    String text = ifscCode.getText().toString();
    if (text.isEmpty()) {
      ifscError.setVisibility(View.VISIBLE);
      ifscError.setText(getString(R.string.pls_enter_bank_ifsc_code));
      scrollView.fullScroll(View.FOCUS_UP);
      ifscCode.requestFocus();
      return false;
    }
    if (!Pattern.compile(ifscPattern).matcher(text).matches() || ifscError.getVisibility() != View.GONE) {
      ifscError.setVisibility(View.VISIBLE);
      ifscError.setText(getString(R.string.pls_enter_valid_bank_ifsc_code));
      scrollView.fullScroll(View.FOCUS_UP);
      ifscCode.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Empty text and a pattern mismatch each show their own message, then scroll to the top and
   * focus the field.
   */
  private boolean validateHolderName() {
    String text = accHolderName.getText().toString();
    if (text.isEmpty()) {
      holderNameError.setVisibility(View.VISIBLE);
      holderNameError.setText(getString(R.string.pls_enter_holder_name));
      scrollView.fullScroll(View.FOCUS_UP);
      accHolderName.requestFocus();
      return false;
    }
    if (!Pattern.compile(namePattern).matcher(text).matches()) {
      holderNameError.setVisibility(View.VISIBLE);
      holderNameError.setText(getString(R.string.pls_enter_valid_holder_name));
      scrollView.fullScroll(View.FOCUS_UP);
      accHolderName.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Only checks that a type was chosen; the dialog is the only way to set the text.
   */
  private boolean validateAccountType() {
    String text = bankAccType.getText().toString();
    if (text.isEmpty()) {
      accTypeError.setText(getString(R.string.pls_select_bank_acc_type));
      accTypeError.setVisibility(View.VISIBLE);
      scrollView.fullScroll(View.FOCUS_UP);
      bankAccType.requestFocus();
      return false;
    } else {
      return true;
    }
  }

  /**
   * Shows a toast instead of an inline error and returns the upload flag unchanged.
   */
  private boolean validateChequeUploaded() {
    if (!chequeUploaded) {
      Toast.makeText(getActivity(), "Please upload Cancelled Cheque image", Toast.LENGTH_SHORT).show();
    }
    return chequeUploaded;
  }

  /**
   * Only checks for empty text; no length or digit rule is applied.
   */
  private boolean validateAccountNumber() {
    String text = accNumber.getText().toString();
    if (text.isEmpty()) {
      accNumberError.setText(getString(R.string.pls_enter_bank_account_number));
      accNumberError.setVisibility(View.VISIBLE);
      scrollView.fullScroll(View.FOCUS_UP);
      accNumber.requestFocus();
      return false;
    } else {
      return true;
    }
  }

  /**
   * A visible upload button means no image has been chosen yet. The hint turns red with a warning
   * icon, and onChequeSelected resets it.
   */
  private boolean validateChequeError() {
    if (uploadChequeButton.getVisibility() == View.VISIBLE) {
      uploadChequeError.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_error));
      uploadChequeError.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.warning_icon, 0);
      return false;
    } else {
      return true;
    }
  }

  /**
   * An unsigned upload through MediaManager. dispatch() returns a request id, and each callback
   * compares against it so that events for other uploads are ignored.
   */
  private void uploadCheque(Uri uri) {
    progressBar.setVisibility(View.VISIBLE);
    String uploadRequestId = MediaManager.get().upload(uri).unsigned("your_upload_preset").dispatch();
    MediaManager.get().registerCallback(new UploadCallback() {
      @Override public void onStart(String requestId) {
      }

      @Override public void onProgress(String requestId, long bytes, long totalBytes) {
      }

      @Override public void onSuccess(String requestId, Map resultData) {
        if (requestId.equals(uploadRequestId)) {
          // The remote address is read from the "url" key of the result map.
          uploadedChequeUrl = resultData.get("url").toString();
          progressBar.setVisibility(View.GONE);
          tryImageUploadAgain.setVisibility(View.GONE);
          cameraIcon.setVisibility(View.VISIBLE);
          chequeUploaded = true;
          // The compressed local copy is deleted once the upload has succeeded.
          deleteFile(uri);
        }
      }

      @Override public void onError(String requestId, ErrorInfo error) {
        if (requestId.equals(uploadRequestId)) {
          Toast.makeText(context, "Error while uploading", Toast.LENGTH_SHORT).show();
          progressBar.setVisibility(View.GONE);
          // The retry link appears only after an error for this request.
          tryImageUploadAgain.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onReschedule(String requestId, ErrorInfo error) {
      }
    });
  }

  /**
   * Uses the Uri's path as a file path, so only file Uris point to a real file here.
   */
  private void deleteFile(Uri uri) {
    File file = new File(uri.getPath());
    if (file.exists()) {
      file.delete();
    }
  }

  /**
   * A bottom sheet with up to 30 recent images and a camera tile; the gallery picker tile appears
   * only when some app can handle ACTION_PICK.
   */
  private void showImagePicker() {
    ImagePickerSheetView bankLogoPickerSheet = new ImagePickerSheetView.Builder(context)
        .setMaxItems(30)
        .setShowPickerOption(createPickImageIntent() != null)
        .setImageProvider(new ImagePickerSheetView.ImageProvider() {
          @Override public void onProvideImage(ImageView imageView, Uri uri, int size) {
            Glide.with(context).load(uri).centerCrop().crossFade().into(imageView);
          }

        })
        .setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
          @Override public void onTileSelected(ImagePickerSheetView.ImagePickerTile tile) {
            bottomSheetLayout.dismissSheet();
            // The sheet is dismissed first, then the tile type decides between camera, gallery,
            // direct image or a generic error.
            if (tile.isCameraTile()) {
              // Camera
              launchCamera();
            } else if (tile.isPickerTile()) {
              // Pick (Gallery)
              startActivityForResult(createPickImageIntent(), pickRequestCode);
            } else if (tile.isImageTile()) {
              // A recent image is compressed into a new jpg the same way as a gallery pick.
              File dest = FileUtils.createImageFile(".jpg");
              UriCallback callback = new UriCallback() {
                @Override public void onUri(Uri uri) {
                  onChequeSelected(uri);
                }
              };

              CompressImageTask compressImageTask = new CompressImageTask(context, callback);
              compressImageTask.execute(tile.getImageUri(), Uri.fromFile(dest));
            } else {
              AppUtils.getInstance().showGenericError(context);
            }
          }
        })
        .setTitle("Choose an image...")
        .create();

    bottomSheetLayout.showWithSheetView(bankLogoPickerSheet);
  }

  /**
   * Returns null when no installed app handles the pick action, which hides the picker tile.
   */
  private Intent createPickImageIntent() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
      return intent;
    }
    return null;
  }

  /**
   * Shows the preview and hides the upload button, which makes validateChequeError pass, then
   * starts the upload and resets the hint colour.
   */
  private void onChequeSelected(Uri uri) {
    chequeFile = new File(uri.getPath());
    AppUtils.getInstance().hideKeyboard(context, getActivity().getCurrentFocus());
    chequeImageUri = uri.toString();
    chequeImage.setImageURI(uri);
    chequeImageContainer.setVisibility(View.VISIBLE);
    uploadChequeButton.setVisibility(View.GONE);
    uploadCheque(uri);
    uploadChequeError.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_text_color_o_60));
    uploadChequeError.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
  }

  /**
   * The output file is created before launching, so its path can be saved and restored if the
   * activity is recreated while the camera app is open.
   */
  private void launchCamera() {
    Intent captureIntent = createCaptureIntent();
    if (captureIntent != null) {
      // Create file for the camera output
      cameraImageFile = FileUtils.createImageFile(".jpg");
      if (cameraImageFile != null) {
        // The camera writes to a Uri made by FileUtils.getUriForFile rather than reading from the
        // returned intent, so onActivityResult reads cameraImageFile.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(cameraImageFile, context));
        startActivityForResult(captureIntent, cameraRequestCode);
      }
    }
  }

  private Intent createCaptureIntent() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Returns null when no camera app exists, and launchCamera then does nothing.
    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
      return intent;
    }
    return null;
  }

  /**
   * Asks for storage write and camera together. Any denial shows a snackbar whose action opens the
   * app settings, and only a full grant opens the picker.
   */
  private void requestStoragePermissions() {
    final Snackbar snackbar = Snackbar.make(bottomSheetLayout, getString(R.string.camera_storage_permission_info_message), Snackbar.LENGTH_LONG);
    snackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" Uri with this app's package name opens this app's details page in Settings.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
      }
    });
    MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener() {
      @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getDeniedPermissionResponses().size() > 0) {
          snackbar.show();
          return;
        }
        showImagePicker();
      }

      @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        showPermissionRationale(token, getString(R.string.camera_storage_permission_info_message));
      }
    };
    // onSameThread makes Dexter deliver the listener callbacks on the calling thread instead of
    // the main thread.
    Dexter.withActivity(getActivity())
        .withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        .withListener(permissionsListener)
        .onSameThread()
        .withErrorListener(new PermissionRequestErrorListener() {
          @Override public void onError(DexterError error) {

          }
        })
        .check();
  }

  /**
   * OK continues the pending permission request, and Cancel cancels it. Any dismissal also calls
   * cancelPermissionRequest on the token.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) public void showPermissionRationale(final PermissionToken token, String message) {
    android.support.v7.app.AlertDialog.Builder builder;
    // The Material alert theme is used from API 21 onward; older versions use the default theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder = new android.support.v7.app.AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
    } else {
      builder = new android.support.v7.app.AlertDialog.Builder(context);
    }
    builder.setTitle("").setMessage(message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        token.cancelPermissionRequest();
      }
    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        token.continuePermissionRequest();
      }
    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        token.cancelPermissionRequest();
      }
    });

    final android.support.v7.app.AlertDialog dialog = builder.create();
    // The title bar is removed, so only the message and the two buttons show.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.show();
  }
}
