// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// the bucket, kept as the folder firebase-storage under the app's files folder.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * Takes a download URL this stand-in handed out (file://…/firebase-storage/path), a
     * gs://bucket/path URL, or an https download URL (…/o/encoded-path?…).
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String scheme = uri.getScheme();
        String path = null;
        if ("file".equals(scheme) && uri.getPath() != null) {
            String rootPath = root().getAbsolutePath() + "/";
            if (uri.getPath().startsWith(rootPath)) {
                path = uri.getPath().substring(rootPath.length());
            }
        } else if ("gs".equals(scheme)) {
            path = uri.getPath() == null ? "" : uri.getPath();
        } else if (("http".equals(scheme) || "https".equals(scheme)) && uri.getEncodedPath() != null) {
            String encoded = uri.getEncodedPath();
            int o = encoded.indexOf("/o/");
            if (o >= 0) {
                path = Uri.decode(encoded.substring(o + 3));
            }
        }
        if (path == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return getReference().child(path);
    }

    static File root() {
        return new File(application().getFilesDir(), "firebase-storage");
    }

    /** The running Application; the stand-in is handed no Context. */
    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
