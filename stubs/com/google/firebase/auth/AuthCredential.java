// Stand-in for Firebase Auth's credential: no sign-in service is reachable here.
package com.google.firebase.auth;

public class AuthCredential {
}
