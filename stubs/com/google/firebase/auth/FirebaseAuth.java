// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves: a
// plain sign-in service with no server. A custom token (a JWT made by the app's backend) signs in
// the user named by its "uid" claim; a token without one is refused, as the service refuses it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (uidOf(token) == null) {
            return Tasks.forException(new FirebaseException("Sign-in refused: the token names no user."));
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    private static String uidOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String uid = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("uid", "");
            return uid.isEmpty() ? null : uid;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
