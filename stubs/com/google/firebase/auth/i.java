// Stand-in for FirebaseAuthInvalidCredentialsException (shortened i).
package com.google.firebase.auth;

public class i extends com.google.firebase.c {
    public i(String message) {
        super(message);
    }
}
