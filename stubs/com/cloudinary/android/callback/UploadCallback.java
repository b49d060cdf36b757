// Stand-in for Cloudinary's UploadCallback (com.cloudinary:cloudinary-android-core; see
// MediaManager): what an upload tells its listeners, on the main thread.
package com.cloudinary.android.callback;

import java.util.Map;

public interface UploadCallback {
    void onStart(String requestId);

    void onProgress(String requestId, long bytes, long totalBytes);

    void onSuccess(String requestId, Map resultData);

    void onError(String requestId, ErrorInfo error);

    void onReschedule(String requestId, ErrorInfo error);
}
