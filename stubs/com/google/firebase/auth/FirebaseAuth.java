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
        String uid = uidOf(token);
        if (uid == null) {
            return Tasks.forException(new FirebaseException("The custom token format is incorrect. Please check the documentation."));
        }
        final FirebaseUser user = new FirebaseUser(uid);
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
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
