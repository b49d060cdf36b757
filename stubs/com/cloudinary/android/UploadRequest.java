// Stand-in for Cloudinary's UploadRequest (com.cloudinary:cloudinary-android-core; see
// MediaManager): an upload of one local file into the files folder of the app, told to the
// request's own callback and to every callback registered with MediaManager.
package com.cloudinary.android;

import android.content.ContentResolver;
import android.net.Uri;

import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Copies the file on the main thread instead of uploading it, and reports one onProgress with the
 * whole size just before onSuccess, where the real library uploads in the background and reports
 * progress as bytes are sent.
 */
public class UploadRequest {

    private final MediaManager manager;
    private final Uri uri;
    private final Map<String, Object> options = new HashMap<>();
    private UploadCallback callback;

    UploadRequest(MediaManager manager, Uri uri) {
        this.manager = manager;
        this.uri = uri;
    }

    public synchronized UploadRequest unsigned(String uploadPreset) {
        options.put("upload_preset", uploadPreset);
        return this;
    }

    /** "folder" picks the sub folder the file is kept in. */
    public synchronized UploadRequest option(String name, Object value) {
        options.put(name, value);
        return this;
    }

    public synchronized UploadRequest callback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the upload and returns its request id at once; the callbacks follow on the main thread. */
    public synchronized String dispatch() {
        final String requestId = UUID.randomUUID().toString();
        manager.enqueue(new Runnable() {
            @Override
            public void run() {
                upload(requestId);
            }
        });
        return requestId;
    }

    private void upload(String requestId) {
        List<UploadCallback> told = new ArrayList<>();
        if (callback != null) {
            told.add(callback);
        }
        told.addAll(manager.callbacks());
        for (UploadCallback each : told) {
            each.onStart(requestId);
        }
        Object folder = options.get("folder");
        File target = new File(manager.storageFolder(folder == null ? null : folder.toString()), requestId + extension());
        long bytes;
        try {
            bytes = copy(target);
        } catch (IOException e) {
            ErrorInfo error = new ErrorInfo(ErrorInfo.FILE_DOES_NOT_EXIST, "Cannot read " + uri + ": " + e.getMessage());
            for (UploadCallback each : told) {
                each.onError(requestId, error);
            }
            return;
        }
        for (UploadCallback each : told) {
            each.onProgress(requestId, bytes, bytes);
        }
        // Both "url" and "secure_url" are this local file URI, where the real service returns its
        // own http and https addresses.
        String url = Uri.fromFile(target).toString();
        Map<String, Object> result = new HashMap<>();
        result.put("url", url);
        result.put("secure_url", url);
        result.put("public_id", (folder == null ? "" : folder + "/") + requestId);
        result.put("bytes", bytes);
        for (UploadCallback each : told) {
            each.onSuccess(requestId, result);
        }
    }

    private long copy(File target) throws IOException {
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : manager.context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no content");
        }
        long total = 0;
        try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = source.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
        }
        return total;
    }

    private String extension() {
        String path = uri.getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot);
    }
}
