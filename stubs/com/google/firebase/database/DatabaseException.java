// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: thrown when a value cannot be written or converted to the asked type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
