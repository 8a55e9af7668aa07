// Stand-in for Firebase AuthResult (shortened b).
package com.google.firebase.auth;

public class b {
    private final n user;

    b(n user) {
        this.user = user;
    }

    /** Signed-in user. */
    public n a() {
        return user;
    }
}
