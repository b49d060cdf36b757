package tortalor.it.tortalor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tortalor.it.tortalor.common.listeners.UriCallback;

/**
 * Takes two Uris: copies the image at the first (a picked image, left untouched) into the second
 * (an app-owned file), then compresses that copy in place like ImageCompressTask and hands its
 * Uri to the callback. A failed copy gives the generic error.
 */
public class CompressImageTask extends ImageCompressTask {
    private Context context;

    public CompressImageTask(Context context, UriCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    protected Uri doInBackground(Uri... uris) {
        if (!copy(uris[0], uris[1])) {
            return null;
        }
        return compressImage(uris[1]);
    }

    private boolean copy(Uri src, Uri dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(src.getScheme())) {
                in = new FileInputStream(new File(src.getPath()));
            } else {
                in = context.getContentResolver().openInputStream(src);
            }
            out = context.getContentResolver().openOutputStream(dst);
            out.write(FileUtils.readBytes(in));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
