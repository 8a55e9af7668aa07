// Stand-in for Firebase FacebookAuthProvider (shortened e).
package com.google.firebase.auth;

public class e {
    /** Credential from a Facebook access token. */
    public static a_2 a(String accessToken) {
        return new a_2("facebook.com", accessToken);
    }
}
