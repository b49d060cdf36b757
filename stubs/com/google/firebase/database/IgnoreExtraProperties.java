// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: on a model class, stored keys it has no property for are skipped without a
// warning in the log.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
