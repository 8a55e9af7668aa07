// Stand-in for FirebaseException (shortened c).
package com.google.firebase;

public class c extends Exception {
    public c(String message) {
        super(message);
    }
}
