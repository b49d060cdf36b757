package tortalor.it.tortalor.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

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
        if (!FileUtils.copy(context, uris[0], new File(uris[1].getPath()))) {
            return null;
        }
        return compressImage(uris[1]);
    }
}
