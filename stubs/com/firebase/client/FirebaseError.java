// Stand-in for the realtime database client's error (com.firebase.client.FirebaseError).
package com.firebase.client;

public class FirebaseError {
    private final String message;

    public FirebaseError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
