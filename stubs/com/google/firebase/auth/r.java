// Stand-in for Firebase GoogleAuthProvider (shortened r).
package com.google.firebase.auth;

public class r {
    /** Credential from a Google ID token (and access token). */
    public static a_2 a(String idToken, String accessToken) {
        return new a_2("google.com", idToken);
    }
}
