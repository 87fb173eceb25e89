// Stand-in for Firebase Auth's sign-in result: no sign-in service is reachable here.
package com.google.firebase.auth;

public interface AuthResult {
}
