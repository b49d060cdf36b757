/*
 * Shrinks and re-encodes an image in place off the main thread, then reports the same Uri back.
 * doInBackground passes the Uris to compressImage, which decodes the bitmap, caps its longer side
 * at 1280 pixels and overwrites the source as JPEG at quality 70. onPostExecute then hands the
 * result to handleResult, which calls the callback on success or shows a generic error when
 * compressImage returned null.
 */
package tortalor.it.tortalor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tortalor.it.tortalor.common.listeners.UriCallback;

public class ImageCompressTask extends AsyncTask<Uri, Integer, Uri> {
    /**
     * Used to open content streams and to show the error message.
     */
    private Context context;
    private UriCallback callback;

    public ImageCompressTask(Context context, UriCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Uri doInBackground(Uri... path) {
        return compressImage(path);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        handleResult(uri);
    }

    /**
     * Only the first Uri is used. Any scheme other than content or file leaves the bitmap null, so
     * the later getWidth call throws and the method returns null.
     */
    protected Uri compressImage(Uri... uris) {
        try {
            InputStream in = null;
            OutputStream out = null, contentOut = null;
            Bitmap toCompress = null, scaledBitmap = null;
            FileOutputStream fos = null;

            String schemeId = uris[0].getScheme();
            if (schemeId.equals(ContentResolver.SCHEME_CONTENT)) {
                in = context.getContentResolver().openInputStream(uris[0]);
                toCompress = BitmapFactory.decodeStream(in);

            } else if (schemeId.equals(ContentResolver.SCHEME_FILE)) {
                File file = new File(uris[0].getPath());
                toCompress = BitmapFactory.decodeFile(file.getAbsolutePath());
            }

            if (in != null) {
                in.close();
            }

            // Portrait example: 3000x4000 gives a ratio of 0.75, so the height becomes 1280 and
            // the width round(1280*0.75)=960. Landscape 4000x3000 gives a ratio of 1.333, so the
            // width stays 1280 and the height becomes 960. An image already within 1280 keeps its
            // size but is still re-encoded.
            float aspectRatio = toCompress.getWidth() / (float) toCompress.getHeight();
            int width = 1280;

            if (aspectRatio <= 1) {
                if (toCompress.getHeight() > width) {
                    int height = width;
                    width = Math.round(height * aspectRatio);
                    scaledBitmap = Bitmap.createScaledBitmap(toCompress, width, height, true);
                }
            } else {
                if (toCompress.getWidth() > width) {
                    int height = Math.round(width / aspectRatio);
                    scaledBitmap = Bitmap.createScaledBitmap(toCompress, width, height, true);
                }
            }

            if (schemeId.equals(ContentResolver.SCHEME_CONTENT)) {
                // Mode "wt" truncates the target, so no trailing bytes from a larger original
                // remain after the smaller JPEG.
                out = contentOut = context.getContentResolver().openOutputStream(uris[0], "wt");
            } else if (schemeId.equals(ContentResolver.SCHEME_FILE)) {
                out = fos = new FileOutputStream(new File(uris[0].getPath()));
            }


            if (scaledBitmap != null) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } else {
                toCompress.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }

            if (contentOut != null) {
                contentOut.close();
            }

            if (fos != null) {
                fos.close();
            }

            // out is the same object as whichever of contentOut or fos was opened above.
            if (out != null) {
                out.close();
            }

            /* Return the compressed file */
            return uris[0];

        } catch (Exception e) {
            // Any failure to open, decode or write ends here and yields null, which handleResult
            // turns into the generic error.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread because it is called from onPostExecute.
     */
    protected void handleResult(Uri uri) {
        if (uri != null) {
            callback.onUri(uri);

        } else {
            AppUtils.getInstance().showGenericError(context);
        }
    }

}
