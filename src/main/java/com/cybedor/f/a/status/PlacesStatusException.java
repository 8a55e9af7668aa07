package com.cybedor.f.a.status;

import java.util.HashMap;
import java.util.Map;

/**
 * Unchecked exception for a non-OK status code; each subclass fixes its own status code.
 */
public class PlacesStatusException extends RuntimeException {

    /**
     * Map status codes onto the exception classes we throw when we see a status code error.
     */
    private static final Map<String, Class<?>> EXCEPTIONS_BY_STATUS = new HashMap<>();
    static {
        // OK maps to null, the same as an unknown key, so create returns null in both cases.
        EXCEPTIONS_BY_STATUS.put("OK", null);
        EXCEPTIONS_BY_STATUS.put("ZERO_RESULTS", ZeroResultsException.class);
        EXCEPTIONS_BY_STATUS.put("OVER_QUERY_LIMIT", OverQueryLimitException.class);
        EXCEPTIONS_BY_STATUS.put("REQUEST_DENIED", RequestDeniedException.class);
        EXCEPTIONS_BY_STATUS.put("INVALID_REQUEST", InvalidRequestException.class);
    }

    private String status;
    private String statusMessage;

    public PlacesStatusException(String status, String statusMessage) {
        // The message is the status code alone, or for example REQUEST_DENIED: "key invalid" when
        // a message is given.
        super(status + (statusMessage != null ? ": \"" + statusMessage + "\"": ""));
        this.status = status;
        this.statusMessage = statusMessage;
    }

    /**
     * Directly create a new instance of PlacesStatusException
     */
    public PlacesStatusException(Throwable e) {
        super(e);
    }

    /**
     * Create a new Exception for a given status code (or null if the status is OK or unknown).
     */
     public static PlacesStatusException create(String status, String statusMessage) {
        Class<?> exceptionClass = EXCEPTIONS_BY_STATUS.get(status);
        if (exceptionClass == null) {
            return null;
        }
        try {
            // Each mapped class needs a public no-arg and a public String constructor; any
            // reflection failure is rethrown wrapped.
            if (statusMessage == null || statusMessage.isEmpty()) {
                // no-arg constructor
                return (PlacesStatusException) exceptionClass.newInstance();
            }
            // 1-arg constructor
            return (PlacesStatusException) exceptionClass.getConstructor(String.class)
                .newInstance(statusMessage);
        } catch (Exception e) {
            throw new PlacesStatusException(e);
        }
    }
}
