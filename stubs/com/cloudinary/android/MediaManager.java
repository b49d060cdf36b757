// Stand-in for Cloudinary's MediaManager (com.cloudinary:cloudinary-android-core). The served one
// cannot run here: MediaManager.init needs com.evernote:android-job for its upload jobs
// (NoClassDefFoundError: com/evernote/android/job/JobCreator) and an upload has to reach the
// Cloudinary service. This one keeps each uploaded file under the app's files folder
// (cloudinary/<folder>/) and answers with that file's URI as the result's "url".
package com.cloudinary.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cloudinary.android.callback.UploadCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaManager {

    private static MediaManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadCallback> callbacks = new CopyOnWriteArrayList<>();

    private MediaManager(Context context) {
        this.context = context;
    }

    /** Sets up the one instance; a second call throws, as the served one does. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        if (instance != null) {
            throw new IllegalStateException("MediaManager is already initialized");
        }
        Context app = context.getApplicationContext();
        instance = new MediaManager(app != null ? app : context);
    }

    public static synchronized MediaManager get() {
        if (instance == null) {
            throw new IllegalStateException("Must call init() before accessing Cloudinary.");
        }
        return instance;
    }

    public UploadRequest upload(android.net.Uri uri) {
        return new UploadRequest(this, uri);
    }

    /** A callback told of every upload; callers tell theirs apart by request id. */
    public void registerCallback(UploadCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(UploadCallback callback) {
        callbacks.remove(callback);
    }

    File storageFolder(String folder) {
        File root = new File(context.getFilesDir(), "cloudinary");
        return folder == null || folder.isEmpty() ? root : new File(root, folder);
    }

    Context context() {
        return context;
    }

    List<UploadCallback> callbacks() {
        return callbacks;
    }

    /** Runs the upload on the main thread, after the caller has had the chance to register. */
    void enqueue(Runnable work) {
        mainHandler.post(work);
    }
}
