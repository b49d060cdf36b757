// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// a download, which copies the file kept for the reference to the given file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    private final StorageReference reference;
    private final File destination;

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        this.destination = destination;
    }

    @Override
    void transfer() throws IOException {
        File stored = reference.storedFile();
        if (!stored.isFile()) {
            // A missing object fails with a plain FileNotFoundException here, while Firebase
            // Storage reports it as a StorageException with the object-not-found error code.
            throw new FileNotFoundException("Object does not exist at location: " + reference.path);
        }
        totalByteCount = stored.length();
        try (InputStream in = new FileInputStream(stored); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        }
        if (isCanceledNow()) {
            destination.delete();
        }
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot(bytesTransferred, totalByteCount);
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
