// Stand-in for FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends com.google.firebase.FirebaseException {
    /**
     * Unlike Firebase, whose constructor also takes an error code, this one keeps only a message,
     * so there is no error code to read.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
