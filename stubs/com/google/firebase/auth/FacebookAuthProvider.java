/*
 * Stand-in for Firebase Auth's Facebook provider, a sign-in service.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
