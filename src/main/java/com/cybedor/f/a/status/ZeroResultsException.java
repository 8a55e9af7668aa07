/*
 * Exception for the ZERO_RESULTS status, which PlacesStatusException.create builds for that
 * status.
 */
package com.cybedor.f.a.status;

public class ZeroResultsException extends PlacesStatusException {

    public ZeroResultsException() {
        this(null);
    }

    public ZeroResultsException(String statusMessage) {
        super("ZERO_RESULTS", statusMessage);
    }
}
