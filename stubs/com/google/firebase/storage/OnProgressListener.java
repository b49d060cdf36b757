// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// told how far a transfer has come, on the main thread.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
