// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: told the data at a location once on attach and after every change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
