/*
 * Exception for the INVALID_REQUEST status; PlacesStatusException.create builds it through either
 * public constructor.
 */
package com.cybedor.f.a.status;

public class InvalidRequestException extends PlacesStatusException {

    public InvalidRequestException() {
        this(null);
    }

    public InvalidRequestException(String statusMessage) {
        super("INVALID_REQUEST", statusMessage);
    }
}
