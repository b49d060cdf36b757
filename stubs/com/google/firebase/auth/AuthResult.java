// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves: the
// outcome of a sign-in (the app reads nothing from it).
package com.google.firebase.auth;

public interface AuthResult {
}
