/*
 * Shows a live camera preview, captures a JPEG or copies a gallery image into a timestamped file
 * under the public Pictures folder, then opens UploadImageActivity with that file's path. onResume
 * opens camera 0 and passes it to CameraPreview. onPause stops the preview and releases the
 * camera, so the camera field is non-null only between those two calls. A shutter click plays a
 * sound and calls takePicture; the picture callback restarts the preview before SaveImageTask
 * writes the bytes on a background thread. A hint dialog with an animated image appears when the
 * views are set up and again from the help button.
 */
package tortalor.it.tortalor.phone.activities;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.PreLoginActivity;
import tortalor.it.tortalor.common.dialogs.HelpDialog;
import tortalor.it.tortalor.phone.preview.CameraPreview;
import tortalor.it.tortalor.utils.AppUtils;

public class CameraActivity extends PreLoginActivity {

    /**
     * Request code used for the gallery pick; onActivityResult handles only results that carry
     * this same value, 0.
     */
    private final int defaultRequestCode;

    /**
     * Built in the constructor and run on each captured picture. It restarts the preview, then
     * hands the JPEG bytes to a new SaveImageTask.
     */
    private Camera.PictureCallback pictureCallback;


    FrameLayout previewContainer;


    /**
     * Opened in onResume, then released and nulled in onPause. It also stays null when the device
     * has no camera or opening fails, and the shutter button then does nothing.
     */
    private Camera camera;
    /**
     * Created once in setupViews and kept across camera open and release cycles. It is given the
     * camera in onResume and null in onPause.
     */
    private CameraPreview cameraPreview;

    /**
     * Created lazily on the first shutter click and released in onDestroy.
     */
    private MediaActionSound shutterSound;

    @BindView(R.id.a_cam_help_btn)
    LinearLayout helpButton;

    @BindView(R.id.a_cam_gallery_btn)
    LinearLayout pickFromGalleryBtn;

    /**
     * ACTION_PICK intent over external image content, built once in setupViews and reused for each
     * gallery click.
     */
    private Intent galleryIntent;



    /**
     * Replaced by each showHintDialog call; onPause dismisses it if it is still showing.
     */
    AlertDialog hintDialog;

    private CameraWorkerThread workerThread = null;

    public CameraActivity() {
        super();

        defaultRequestCode = 0;

        pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The camera stops its preview after takePicture, so the preview is restarted here
                // before the bytes are saved.
                resumePreview();
                SaveImageTask task = new SaveImageTask();

                // data holds JPEG bytes because takePicture receives this callback as its third,
                // JPEG, argument.
                task.execute(data);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);

        setupViews();
    }

    /**
     * Initial method to setup all the UI Components and variables
     */
    private void setupViews() {

        // CameraPreview wraps the layout's SurfaceView and fills the container, and keep-screen-on
        // holds the display awake while the preview shows.
        previewContainer = (FrameLayout) findViewById(R.id.a_cam_camera_preview);
        cameraPreview = new CameraPreview(this,(SurfaceView) findViewById(R.id.surfaceView));
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cameraPreview.setKeepScreenOn(true);
        previewContainer.addView(cameraPreview);



        galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The gallery button is made INVISIBLE, keeping its layout space, when no installed app
        // resolves ACTION_PICK for images, so a click never starts an intent with no handler.
        if (galleryIntent.resolveActivity(getPackageManager()) != null){
            pickFromGalleryBtn.setVisibility(View.VISIBLE);
        }else {
            pickFromGalleryBtn.setVisibility(View.INVISIBLE);
        }

        // The hint dialog appears each time the activity is created.
        showHintDialog();

    }

    @Override
    public void onResume() {
        super.onResume();
        // On a device with no cameras, opening is skipped and camera stays null.
        if(Camera.getNumberOfCameras() > 0) {
            try {
                // Camera.open throws a RuntimeException when the camera is unavailable or in use.
                // The catch below shows a message and logs the exception.
                camera = Camera.open(0);
                camera.startPreview();
                // CameraPreview receives the camera after the preview starts; onPause hands it
                // null before release.
                cameraPreview.setCamera(camera);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                AppUtils.getInstance().showMessage(this,null);
                Crashlytics.logException(ex);
            }
        }
    }

    @OnClick({R.id.a_cam_gallery_btn, R.id.a_cam_help_btn, R.id.a_cam_click_picture})
    void onClick(View v){
        switch (v.getId()){

            //click to take picture from camera
            case R.id.a_cam_click_picture:
                // With no camera the click is ignored. The try also catches takePicture failing,
                // such as a click before the preview has restarted.
                if (camera!=null)
                try {
                    if (shutterSound == null) {
                        shutterSound = new MediaActionSound();
                    }
                    // takePicture is given a null shutter callback, so this MediaActionSound is
                    // the only shutter sound this code plays.
                    shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                    camera.takePicture(null,null,pictureCallback);
                }catch (Exception ex){
                    ex.printStackTrace();
                    AppUtils.getInstance().showMessage(this,null);
                    Crashlytics.logException(ex);
                }
                break;

            //show the camera hint dialog again
            case R.id.a_cam_help_btn:
                showHintDialog();
                break;

            //to pick images from gallery
            case R.id.a_cam_gallery_btn:
                // The result returns to onActivityResult with requestCode equal to
                // defaultRequestCode.
                startActivityForResult(galleryIntent, defaultRequestCode);
                break;

        }

    }

    @Override
    public void onPause() {


        // Stop and release the camera
        if (camera != null) {
            // The order is: stop the preview, drop CameraPreview's reference, then release.
            // Nulling the field afterwards makes resumePreview and shutter clicks see no camera.
            camera.stopPreview();
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }

        // The isShowing check skips dialogs that the user already closed.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
        super.onDestroy();
    }


    /**
     * Does nothing if onPause released the camera before the picture callback ran.
     */
    private void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Passes the absolute file path under the extra key imageUri, which UploadImageActivity reads.
     * overridePendingTransition(0, 0) turns off the transition animation.
     */
    private void startUploadActivity(String filePath) {
        Intent intent = new Intent(this, UploadImageActivity.class);
        intent.putExtra("imageUri", filePath);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Writes the single byte array passed to execute into a new image file off the main thread. It
     * always returns null, so its result type carries nothing.
     */
    class SaveImageTask extends AsyncTask<byte[], String, String> {
        @Override
        protected String doInBackground(byte[]... jpeg) {
            File photo= null;

            photo = createImageFile();

            if (photo == null) {
                return null;
            }

            // Removes any existing file with the same name. Two captures within the same second
            // produce the same IMG_yyyyMMdd_HHmmss name, and only the later one is kept.
            if (photo.exists()) {
                photo.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photo.getPath());

                fos.write(jpeg[0]);
                // Closed here on success and again by closeQuietly in finally; a second close of a
                // FileOutputStream has no effect.
                fos.close();

                // The upload screen opens only when the write and close completed without an
                // IOException.
                startUploadActivity(photo.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();

                Crashlytics.logException(e);
            } finally {
                closeQuietly(fos);
            }
            return null;
        }
    }

    /**
     * Returns a File named IMG_<timestamp>.jpg in a subfolder of the public Pictures directory,
     * creating the folder if needed, or null when mkdirs fails. For example, a call at 2:05:09 pm
     * gives a name ending in _140509.jpg.
     */
    private static File createImageFile() {
        File photoDirectory= null;

        photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Storefront");

        if (!photoDirectory.exists()) {
            if (!photoDirectory.mkdirs()) {
                return null;
            }
        }

        // SimpleDateFormat uses the default locale and time zone, so names resolve only to the
        // second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return new File(photoDirectory.getPath() + File.separator + "IMG_"
                + timeStamp + ".jpg");
    }

    /**
     * Closes a non-null stream and swallows IOException, so cleanup in a finally block never
     * throws from here.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    //HandlerThread subclass for camera work
    private class CameraWorkerThread extends HandlerThread{

        protected CameraWorkerThread(){
            super(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the gallery request is handled; any other result stops
        // after the super call.
        if (resultCode == RESULT_OK && requestCode == defaultRequestCode) {
            InputStream imageStream = null;
            OutputStream output = null;
            try {
                final Uri imageUri = data.getData();
                // The picked content Uri is opened through the ContentResolver and copied into a
                // new local image file, so the upload screen receives a file path rather than a
                // content Uri.
                imageStream = getContentResolver().openInputStream(imageUri);
                File photo= null;

                photo = createImageFile();
                output = new FileOutputStream(photo);
                // The buffer is 4 * 1024 = 4096 bytes. read returns -1 at end of stream, and each
                // write copies only the count just read.
                byte[] buffer = new byte[4 * 1024];
                int read;

                while ((read = imageStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                output.flush();

                // Streams are closed here on success, and closeQuietly in finally covers the
                // failure path.
                output.close();
                imageStream.close();

                startUploadActivity(photo.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
                // Any exception during the copy is only logged, and no upload screen starts.
                Crashlytics.logException(e);
            } finally {
                closeQuietly(output);
                closeQuietly(imageStream);
            }
        }
    }

    /**
     * Function to show camera hint dialog
     */


    private void showHintDialog(){

        // Each call inflates a fresh hint layout and creates a new dialog that replaces
        // hintDialog. The close and okay buttons both dismiss it, and the help button replaces it
        // with HelpDialog.
        View view = LayoutInflater.from(this).inflate(R.layout.view_camera_hint,null);
        hintDialog = new AlertDialog.Builder(this).create();

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.v_camh_gif);
        final CircularProgressBar progressBar = (CircularProgressBar) view.findViewById(R.id.v_camh_loader);
        MyTextView imageDescText = (MyTextView) view.findViewById(R.id.v_camh_desc_text);

        // Only onFinalImageSet acts, hiding the loader once the animated image is displayed. On a
        // load failure the loader stays visible.
        ControllerListener controllerListener = new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onRelease(String id) {

            }
        };

        // The launching intent may supply its own animation URL and description. Without gifUrl a
        // fixed remote GIF is used, and without imageDescText the layout's text remains.
        String gifUrl = getIntent().getStringExtra("gifUrl");
        String imageDesc = getIntent().getStringExtra("imageDescText");

        Uri uri;

        if (gifUrl == null){
            uri = Uri.parse("http://res.cloudinary.com/storefront/image/upload/v1490942982/tooltip_optimized_wf3t4a_jz1gun.gif");
        }else {
            uri = Uri.parse(gifUrl);
        }

        if (imageDesc != null)
            imageDescText.setText(imageDesc);

        // Animations start playing automatically once loaded, and the listener above receives the
        // load callbacks.
        DraweeController draweeController= Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(uri).setAutoPlayAnimations(true).build();

        simpleDraweeView.setController(draweeController);

        view.findViewById(R.id.v_camh_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });

        view.findViewById(R.id.v_camh_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });

        view.findViewById(R.id.v_camh_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                HelpDialog helpDialog = HelpDialog.newInstance();
                // HelpDialog is shown in a transaction added to the back stack, so Back removes
                // it.
                helpDialog.show(getSupportFragmentManager().beginTransaction().addToBackStack(null),null);
            }
        });

        hintDialog.setView(view);
        hintDialog.show();

    }
}
