// Stand-in for the realtime database client's error (com.firebase.client.FirebaseError).
package com.firebase.client;

public class FirebaseError {
    private String message;

    public String getMessage() { return message; }
}
