// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: the error handed to listeners. The in-memory tree refuses no read or write, so
// the stand-in hands out none; listeners receive null.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
