// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves:
// what is known of a stored file; here, where it is stored.
package com.google.firebase.storage;

public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
