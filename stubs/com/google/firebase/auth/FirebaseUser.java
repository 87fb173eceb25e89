// Stand-in for Firebase Auth's user: no sign-in service is reachable here, so none exists.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
