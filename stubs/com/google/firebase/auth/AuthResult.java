/*
 * Stand-in for Firebase Auth's sign-in result, a sign-in service.
 */
package com.google.firebase.auth;

public class AuthResult {
    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
