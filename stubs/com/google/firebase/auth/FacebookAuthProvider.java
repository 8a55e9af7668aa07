// Stand-in for Firebase FacebookAuthProvider.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    /** Credential from a Facebook access token. */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
