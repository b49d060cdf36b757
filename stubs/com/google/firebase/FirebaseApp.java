// Stand-in for FirebaseApp (com.google.firebase:firebase-common), which no registry serves at the
// app's version: the default app, which the library sets up when the process starts, is there.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = Collections.singletonList(new FirebaseApp());

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
