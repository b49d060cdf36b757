// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// a path in the storage bucket, kept as a file under the app's files folder
// (files/firebase-storage/<path>); its download URL is that file's file:// URI.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {

    /** Slash-separated, without leading or trailing slashes; "" is the bucket's root. */
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(part);
            }
        }
        return new StorageReference(joined.toString());
    }

    public UploadTask putFile(final Uri uri) {
        long size = -1;
        if ("file".equals(uri.getScheme())) {
            size = new File(uri.getPath()).length();
        }
        UploadTask task = new UploadTask(this, size, new UploadTask.Source() {
            @Override
            public InputStream open() throws IOException {
                if ("file".equals(uri.getScheme())) {
                    return new FileInputStream(uri.getPath());
                }
                InputStream in = FirebaseStorage.application().getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException("Could not open " + uri);
                }
                return in;
            }
        });
        task.start();
        return task;
    }

    public UploadTask putBytes(final byte[] bytes) {
        UploadTask task = new UploadTask(this, bytes.length, new UploadTask.Source() {
            @Override
            public InputStream open() {
                return new ByteArrayInputStream(bytes);
            }
        });
        task.start();
        return task;
    }

    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(this, destinationFile);
        task.start();
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File stored = storedFile();
        if (!stored.isFile()) {
            // A missing object fails with a FileNotFoundException in this stub, unlike Firebase
            // Storage, which fails the task with a StorageException carrying the object-not-found
            // error code.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(stored));
    }

    File storedFile() {
        return new File(FirebaseStorage.root(), path);
    }
}
