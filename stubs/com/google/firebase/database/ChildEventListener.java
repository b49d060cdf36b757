// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: told of each child already there on attach, then of children added, changed,
// removed and moved; previousChildName is the key before it in the query's order.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
