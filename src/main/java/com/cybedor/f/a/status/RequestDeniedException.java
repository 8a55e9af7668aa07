/*
 * Exception for REQUEST_DENIED; a message is added to its text, as in REQUEST_DENIED: "text".
 */
package com.cybedor.f.a.status;

public class RequestDeniedException extends PlacesStatusException {

    public RequestDeniedException() {
        this(null);
    }

    public RequestDeniedException(String statusMessage) {
        
        super("REQUEST_DENIED", statusMessage);
    }
}
