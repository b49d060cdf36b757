/*
 * Lays out a legacy android.hardware.Camera preview inside this ViewGroup and keeps the camera's
 * sizes, orientation and focus in step with it. setCamera reads the supported sizes and requests a
 * layout. onMeasure then picks a preview size matching the view and a picture size matching that
 * preview's ratio. onLayout centres the first child at the preview's rotated aspect ratio, while
 * the surface callbacks and unchanged layout passes run startPreview. previewSize, pictureSize and
 * cameraInfo are shared between these steps, so they are filled by setCamera and measuring before
 * startPreview uses them.
 */
package tortalor.it.tortalor.phone.preview;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.List;

import tortalor.it.tortalor.utils.AppUtils;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String tag = "Preview";
    /**
     * Captured once in the constructor; a rotation change after that is not picked up by this
     * instance.
     */
    int displayRotation;
    SurfaceView surfaceView;
    SurfaceHolder holder;
    Camera.Size previewSize;
    /**
     * Filled by setCamera; until then onMeasure leaves previewSize unchosen.
     */
    List<Camera.Size> previewSizes;
    Camera.Size pictureSize;
    List<Camera.Size> pictureSizes;
    Camera camera;

    private Context context;
    /**
     * Filled in setCamera by passing CAMERA_FACING_BACK as the camera id, and read by
     * getDisplayOrientation for the facing and sensor orientation.
     */
    Camera.CameraInfo cameraInfo;

    public CameraPreview(Context context, SurfaceView sv) {
        super(context);
        surfaceView = sv;
        this.context = context;
        // The context is cast to Activity, so constructing this with any other context throws.
        displayRotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            previewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            pictureSizes = this.camera.getParameters().getSupportedPictureSizes();
            // The requested layout re-runs onMeasure, which picks the sizes, and onLayout, which
            // starts the preview on an unchanged pass.
            requestLayout();
            Camera.Parameters parameters = this.camera.getParameters();
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Autofocus is applied only when the camera lists it; startPreview sets the focus mode
            // again.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // set the focus mode
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // set Camera parameters
                this.camera.setParameters(parameters);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (previewSizes != null) {
            // The height and width are passed swapped. Inside the chooser, "width" is the view's
            // height, so the target ratio becomes view width over view height and is compared with
            // a size's height over its width. For example, a 1080x1920 portrait view gives 0.5625,
            // which a 1920x1080 preview size matches exactly.
            previewSize = chooseOptimalPreviewSize(previewSizes, getMeasuredHeight() , getMeasuredWidth());
        }
        if (pictureSizes != null) {
            // This runs after the preview choice because the picture size is matched to the chosen
            // preview's ratio.
            pictureSize = chooseMatchingPictureSize(pictureSizes, previewSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On an unchanged layout pass (such as the one requested from setCamera) the preview is
        // restarted. Changed passes only position the child.
        if (!changed) {
            startPreview();
        }

        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
                // A preview turned by 90 or 270 degrees shows its width upright.
                if (getDisplayOrientation(cameraInfo, displayRotation) % 180 != 0) {
                    previewWidth = previewSize.height;
                    previewHeight = previewSize.width;
                }
            }

            // Cross-multiplied ratio test with no division. When the view is wider than the
            // preview ratio, the child is centred horizontally at full height. Example: 1080x1920
            // view, preview 1920x1080 turned by 90 degrees (1080x1920 upright): 1080*1920 equals
            // 1920*1080, so the child fills the view.
            if (width * previewHeight > height * previewWidth) {
                // Example: a 1200x1920 view with a 1080x1920 upright preview gives 1200*1920 >
                // 1920*1080, so the child is 1080 wide, spanning x from 60 to 1140 at full height.
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
            } else {
                // Example: a 1080x2340 view with a 1080x1920 upright preview is not wider, so the
                // child is 1920 tall, spanning y from 210 to 2130 at full width.
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                // Attaches the new surface to the camera; a failure is only logged, and
                // startPreview attaches the holder again before starting.
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Crashlytics.logException(exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview stops when the surface goes away, but the camera itself is not released
            // here.
            camera.stopPreview();
        }
    }

    /**
     * The first pass keeps sizes whose height/width ratio is within 0.1 of the target and picks
     * the one whose height is nearest the height argument. If none fits, the second pass picks the
     * nearest height regardless of ratio. With strict comparisons, the first of several equally
     * near sizes wins, and an empty list returns null. A zero width gives an infinite or NaN
     * target, so only the fallback pass can match.
     */
    private Camera.Size chooseOptimalPreviewSize(final List<Camera.Size> choices, final int width, final int height) {
        final double RATIO_TOLERANCE = 0.1;
        double targetRatio = (double) height / width;
        if (choices == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minDiff1 = Double.MAX_VALUE;

        for (Camera.Size size : choices) {
            double ratio = (double) size.height / size.width;
            if ((Math.abs(ratio - targetRatio) <= RATIO_TOLERANCE) && (Math.abs(size.height - height) < minDiff1)) {
                optimalSize = size;
                minDiff1 = Math.abs(size.height - height);
            }
        }

        // No size matches the aspect ratio; ignore the requirement.
        if (optimalSize == null) {
            for (Camera.Size size : choices) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Scans for the size whose width/height ratio is no farther from the preview's than the
     * current best and whose width is over 1000. Because the comparison is <=, a later size with
     * an equally close ratio replaces an earlier one. If no size is wider than 1000, index 0 is
     * returned, and an empty list throws IndexOutOfBoundsException.
     */
    private Camera.Size chooseMatchingPictureSize(final List<Camera.Size> choices, Camera.Size previewSize) {
        float width = previewSize.width;
        float height = previewSize.height;

        float previewRatio = width / height;

        int closestWidthIndex = 0;

        for (int i = 0; i < choices.size(); i++) {
            float pictureRatio = (float)choices.get(i).width / (float)choices.get(i).height;
            float currentRatio = (float)choices.get(closestWidthIndex).width / (float)choices.get(closestWidthIndex).height;

            if ((Math.abs(previewRatio - pictureRatio) <= Math.abs(previewRatio - currentRatio)) && (choices.get(i).width > 1000)) {
                closestWidthIndex = i;
            }
        }
        return choices.get(closestWidthIndex);
    }

    /**
     * Turns a Surface rotation constant into degrees, with unknown values counting as 0. A front
     * camera's result is mirrored by subtracting from 360. For example, a back sensor at 90 with
     * ROTATION_0 gives 90, and a front sensor at 270 with ROTATION_90 gives (270+90)%360 = 0,
     * which mirrors to 0.
     */
    public static int getDisplayOrientation(Camera.CameraInfo cameraInfo, int rotation){
        int degrees = 0;
        switch(rotation){
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        }else{
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every surface size or format change re-applies the parameters and restarts the preview.
        startPreview();
    }

    /**
     * Applies the chosen preview and picture sizes and uses the same orientation for the on-screen
     * preview and for the saved picture's rotation. Continuous-picture focus is set after auto, so
     * it wins when both are supported. Any exception in the block is logged, and a message is
     * shown with a null argument.
     */
    private void startPreview() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                camera.setDisplayOrientation(getDisplayOrientation(cameraInfo, displayRotation));
                parameters.setRotation(getDisplayOrientation(cameraInfo, displayRotation));
                List<String> supportedModes = parameters.getSupportedFocusModes();
                if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                camera.setParameters(parameters);

                try {
                    // The holder is set again here, so the preview can start even when
                    // surfaceCreated ran before a camera was set.
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                AppUtils.getInstance().showMessage(context, null);
            }
        }
    }
}
