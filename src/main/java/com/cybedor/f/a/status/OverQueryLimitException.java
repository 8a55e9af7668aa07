/*
 * Exception for OVER_QUERY_LIMIT; with no message, the exception text is just that status code.
 */
package com.cybedor.f.a.status;

public class OverQueryLimitException extends PlacesStatusException {

    public OverQueryLimitException() {
        this(null);
    }

    public OverQueryLimitException(String statusMessage) {
        super("OVER_QUERY_LIMIT", statusMessage);
    }
}
