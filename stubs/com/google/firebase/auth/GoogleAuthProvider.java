// Stand-in for Firebase GoogleAuthProvider.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /** Credential from a Google ID token (and access token). */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped; Firebase keeps both tokens in the credential.
        return new AuthCredential("google.com", idToken);
    }
}
