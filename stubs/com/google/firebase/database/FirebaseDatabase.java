// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: the entry point to the one in-memory tree of this process. The host of a
// database URL is ignored; only its path is used.
package com.google.firebase.database;

import android.net.Uri;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree lives in memory only; there is nothing to persist. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    /** "https://any-host/a/b" is the location a/b. */
    public DatabaseReference getReferenceFromUrl(String url) {
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        int slash = rest.indexOf('/');
        String path = slash < 0 ? "" : Uri.decode(rest.substring(slash + 1));
        return new DatabaseReference(Repo.get(), Collections.unmodifiableList(Node.split(path)));
    }
}
