// Stand-in for FirebaseTooManyRequestsException (shortened f).
package com.google.firebase;

public class f extends c {
    public f(String message) {
        super(message);
    }
}
