// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// a transfer that starts on the main thread once the caller has added its listeners, reports its
// progress there and then completes the served play-services Task it wraps.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Runs transfer on the main thread itself, after start posts it there, whereas Firebase moves
 * transfers onto its own background threads, so a long copy here holds up the UI thread. Progress
 * listeners are called synchronously from copy after each 64 KB block. Every Task method reads the
 * TaskCompletionSource's task, which cancel ends through its token.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {

    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>(cancellation.getToken());
    private final List<OnProgressListener<? super ResultT>> progressListeners = new CopyOnWriteArrayList<>();
    private volatile boolean canceled;
    volatile long bytesTransferred;
    volatile long totalByteCount = -1;

    StorageTask() {
    }

    /** Starts the work once the caller has had the chance to add listeners. */
    final void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                try {
                    transfer();
                    if (!canceled) {
                        source.trySetResult(snapshot());
                    }
                } catch (Exception e) {
                    source.trySetException(e);
                }
            }
        });
    }

    /** Does the work, calling copy for the bytes. */
    abstract void transfer() throws IOException;

    abstract ResultT snapshot();

    /** Copies in to out, telling the progress listeners after each block; stops when canceled. */
    void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while (!canceled && (n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            bytesTransferred += n;
            ResultT progress = snapshot();
            for (OnProgressListener<? super ResultT> listener : progressListeners) {
                listener.onProgress(progress);
            }
        }
    }

    boolean isCanceledNow() {
        return canceled;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    public boolean isInProgress() {
        return !source.getTask().isComplete();
    }

    public boolean cancel() {
        if (source.getTask().isComplete()) {
            return false;
        }
        canceled = true;
        cancellation.cancel();
        return true;
    }

    // ---- the wrapped Task ----

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return source.getTask().isCanceled();
    }

    @Override
    public ResultT getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return source.getTask().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }
}
