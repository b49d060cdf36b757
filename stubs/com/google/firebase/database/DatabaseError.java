// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: the error handed to listeners. The in-memory tree refuses no read or write, so
// the stand-in hands out none; listeners receive null.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
