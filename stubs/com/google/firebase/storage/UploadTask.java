// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// an upload, which writes the bytes to the file kept for the reference under the app's files
// folder.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes to a sibling .part file and renames it onto the reference's stored file, where Firebase
 * sends the bytes to a storage bucket. A cancel deletes the partial file, and success sets the
 * total to the bytes written.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    interface Source {
        InputStream open() throws IOException;
    }

    private final StorageReference reference;
    private final Source source;

    UploadTask(StorageReference reference, long size, Source source) {
        this.reference = reference;
        this.source = source;
        totalByteCount = size;
    }

    @Override
    void transfer() throws IOException {
        File target = reference.storedFile();
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Could not create " + parent);
        }
        File partial = new File(parent, target.getName() + ".part");
        try (InputStream in = source.open(); OutputStream out = new FileOutputStream(partial)) {
            copy(in, out);
        }
        if (isCanceledNow()) {
            partial.delete();
            return;
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("Could not store " + target);
        }
        totalByteCount = bytesTransferred;
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot(bytesTransferred, totalByteCount, new StorageMetadata(reference));
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** -1 while the size is not known. */
        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
