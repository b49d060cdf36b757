/*
 * Shows a chosen local image, uploads it as a JPEG to Firebase Storage, then posts its download
 * URL to the server through TortalorApi.postUser. The upload button starts uploadImage. Its
 * success listener fetches the download URL and hands it to saveImageUrl, and a successful
 * response from that call opens UserVerificationActivity in a fresh task. The views uploadBtn,
 * uploadingImageView and saveImageUrlView are toggled to show which stage is running. Upload and
 * save failures open a RetryDialogFragment whose callback reruns that step, and the uploadTask
 * field lets the close and delete buttons cancel a running upload.
 */
package tortalor.it.tortalor.phone.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadImageFragment extends Fragment {
    @BindView(R.id.f_upim_image)
    SimpleDraweeView imageToUpload;
    @BindView(R.id.f_upim_upload_btn)
    MyTextView uploadBtn;

    @BindView(R.id.f_upim_upload_progress)
    MyTextView uploadProgressCount;
    @BindView(R.id.f_upim_uploading_img_view)
    LinearLayout uploadingImageView;
    @BindView(R.id.f_upim_save_url_view)
    LinearLayout saveImageUrlView;
    String imageUri, userId;
    View rootView;
    /**
     * Set by uploadImage and replaced on each retry, so it stays null until the first upload
     * starts; cancelAndClose checks for that null.
     */
    UploadTask uploadTask;
    /**
     * The empty public constructor lets the system recreate the fragment, after which the
     * arguments come back from saved state.
     */
    public UploadImageFragment() {
    }

    /**
     * The path goes in the arguments Bundle rather than a field, so onCreateView can read it again
     * after the fragment is recreated.
     */
    public static UploadImageFragment newInstance(String imageUri) {
        UploadImageFragment fragment = new UploadImageFragment();
        Bundle args = new Bundle();
        args.putString("imageUri", imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload_image, container, false);
        ButterKnife.bind(this, rootView);
        // A fragment built without newInstance has no arguments, and this line throws.
        imageUri = getArguments().getString("imageUri");
        userId = AppUtils.getInstance().getUserId(getContext());
        setupViews();
        return rootView;
    }


    private void setupViews() {
        imageToUpload.setImageURI(Uri.parse("file://" + imageUri));
        rootView.findViewById(R.id.f_upim_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAndClose();
            }
        });
        // Close and delete behave the same way: both discard the local file and leave the screen.
        rootView.findViewById(R.id.f_upim_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAndClose();
            }
        });
        uploadBtn = (MyTextView) rootView.findViewById(R.id.f_upim_upload_btn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });
    }

    private void uploadImage() {
        // Without a connection it only shows a message and leaves the views unchanged, so the user
        // can tap upload again.
        if (!AppUtils.getInstance().isNetworkConnected(getContext())) {
            AppUtils.getInstance().showMessage(getContext(), getString(R.string.no_internet_generic_msg));return;
        }
        uploadBtn.setVisibility(View.GONE);
        saveImageUrlView.setVisibility(View.GONE);
        uploadingImageView.setVisibility(View.VISIBLE);
        FirebaseStorage storage = FirebaseStorage.getInstance();

// Create a storage reference from our app
        final StorageReference storageRef = storage.getReference();
        // The timestamped name under the user's folder means each attempt, retries included,
        // writes a new object, e.g. verificationImages/<userId>/<millis>.jpg.
        final StorageReference verificationImagesRef = storageRef.child("verificationImages/" + userId + "/" + System.currentTimeMillis() + ".jpg");
        // The bytes come from what the view has drawn, not from the file, so the uploaded image is
        // the displayed bitmap at the view's size; JPEG quality 100 gives the least compression
        // loss.
        imageToUpload.setDrawingCacheEnabled(true);
        imageToUpload.buildDrawingCache();
        Bitmap bitmap = imageToUpload.getDrawingCache();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        // Kept in the field so cancelAndClose can cancel it; the listeners added below run on the
        // main thread.
        uploadTask = verificationImagesRef.putBytes(data);
        uploadTask
                .addOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Object o) {
                        updateProgress((UploadTask.TaskSnapshot) o);
                    }
                    public void updateProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Callbacks can arrive after the activity has gone or is finishing;
                        // returning early keeps them from touching views or resources of a
                        // detached fragment.
                        if(getActivity()==null || getActivity().isFinishing()){return;}
                        // Percentage of bytes sent, e.g. 512 of 2048 gives 25.0, shown as "25 %".
                        // A total of 0 makes the division NaN, which the long cast turns into 0.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        uploadProgressCount.setText(String.format("%d",((long) progress))+" %");
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if(getActivity()==null || getActivity().isFinishing()){return;}
                        // The upload button comes back next to the retry dialog.
                        uploadBtn.setVisibility(View.VISIBLE);
                        uploadingImageView.setVisibility(View.GONE);
                        saveImageUrlView.setVisibility(View.GONE);
                        // Retry reruns the whole upload, so it draws and compresses the bitmap
                        // again and writes to a new storage path.
                        RetryDialogFragment retryDialogFrag = RetryDialogFragment.newInstance(getString(R.string.generic_error_msg), new NoArgCallback() {
                            @Override
                            public void onAction() {
                                uploadImage();
                            }
                        });
                        // commitAllowingStateLoss is used because this can run after the activity
                        // has saved its state, when a plain commit would throw.
                        getActivity().getSupportFragmentManager().beginTransaction().add(retryDialogFrag, null).commitAllowingStateLoss();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((UploadTask.TaskSnapshot) o);
                    }
                    public void handleSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        if(getActivity()==null || getActivity().isFinishing()){return;}
                        // This URL is the one posted to the server in saveImageUrl; getDownloadUrl
                        // gives a task, so it is posted once that task has it.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUrl) {
                        final String url = downloadUrl.toString();
                        uploadingImageView.setVisibility(View.GONE);
                        saveImageUrl(url);
                            }
                        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if(getActivity()==null || getActivity().isFinishing()){return;}
                                // If the URL can't be fetched, only the upload button comes back
                                // and no retry dialog appears, so the user starts the upload
                                // again.
                                uploadBtn.setVisibility(View.VISIBLE);
                                uploadingImageView.setVisibility(View.GONE);
                                saveImageUrlView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Posts the download URL to the server under the key "url". The parameter is final so the
     * retry callbacks can resend the same value without uploading again.
     */
    private void saveImageUrl(final String url){
        uploadBtn.setVisibility(View.GONE);
        uploadingImageView.setVisibility(View.GONE);
        saveImageUrlView.setVisibility(View.VISIBLE);
        HashMap<String,Object> reqMap = new HashMap<>();
        reqMap.put("url",url);
        TortalorApi
                .getInstance(ApiConfig.baseUrl, getContext()).postUser(reqMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(getActivity()==null || getActivity().isFinishing()){return;}

                // A successful response means the URL was saved; NEW_TASK with CLEAR_TASK clears
                // the current task, so Back does not return to this screen.
                if(response.isSuccessful()){
                    Intent intent = new Intent(getContext(),UserVerificationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else{
                    uploadBtn.setVisibility(View.GONE);
                    uploadingImageView.setVisibility(View.GONE);
                    saveImageUrlView.setVisibility(View.VISIBLE);
                    // This retry resends only the URL, reusing the image already in storage.
                    RetryDialogFragment retryDialogFrag = RetryDialogFragment.newInstance(getString(R.string.generic_error_msg), new NoArgCallback() {
                        @Override
                        public void onAction() {
                            saveImageUrl(url);
                        }
                    });
                    getActivity().getSupportFragmentManager().beginTransaction().add(retryDialogFrag, null).commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getActivity()==null || getActivity().isFinishing()){return;}
                RetryDialogFragment retryDialogFrag = RetryDialogFragment.newInstance("Something went wrong. Please try again,", new NoArgCallback() {
                    @Override
                    public void onAction() {
                        saveImageUrl(url);
                    }
                });
                getActivity().getSupportFragmentManager().beginTransaction().add(retryDialogFrag, null).commitAllowingStateLoss();
            }
        });
    }

    /**
     * A non-cancelable message dialog with a single RETRY button. Being static, it keeps no
     * reference to the enclosing fragment.
     */
    public static class RetryDialogFragment extends DialogFragment {
        /**
         * The retry callback is held in an instance field, so each dialog keeps its own listener.
         */
        private NoArgCallback retryListener;
        public static RetryDialogFragment newInstance(String title, NoArgCallback listener) {
            RetryDialogFragment frag = new RetryDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", title);
            frag.setArguments(args);
            // The listener is kept outside the arguments Bundle, so a dialog rebuilt from saved
            // state has none.
            frag.retryListener = listener;
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            Dialog builtDialog = new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString("message"))
                    .setCancelable(false)
                    .setPositiveButton("RETRY",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The listener is null in a dialog rebuilt from saved state,
                                    // so the button does nothing in that case.
                                    if(retryListener!=null){
                                        retryListener.onAction();
                                    }
                                }
                            }
                    )
                    .create();
            return builtDialog;
        }
    }

    /**
     * Removes the local image if it exists; any exception thrown along the way is logged to
     * Crashlytics instead of propagating.
     */
    private void deleteFile(String uri){
        File fdelete = new File(uri);
        try{
            if (fdelete.exists()) {
                fdelete.delete();
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }

    }
    /**
     * The local file is deleted first, then a running upload is cancelled, then the activity
     * closes. The bytes were already read into memory, so without the cancel the upload would
     * carry on after the screen closes.
     */
    private void cancelAndClose() {
        deleteFile(imageUri);
        if (uploadTask != null && uploadTask.isInProgress()) {
            uploadTask.cancel();
        }
        getActivity().finish();
    }

}
