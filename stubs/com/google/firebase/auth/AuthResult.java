// Stand-in for Firebase AuthResult.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    /** Signed-in user. */
    public FirebaseUser getUser() {
        return user;
    }
}
