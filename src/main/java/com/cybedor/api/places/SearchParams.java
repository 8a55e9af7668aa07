/*
 * Built in two steps, key then value. searchNearby skips any parameter whose value was never set
 * and sends the others through String.valueOf.
 */
package com.cybedor.api.places;

/**
 * One extra query parameter of a nearby search, e.g. SearchParams.key("type").value("cafe").
 */
public class SearchParams {
    String key;
    Object value;

    private SearchParams(String key) {
        this.key = key;
    }

    public static SearchParams key(String key) {
        return new SearchParams(key);
    }

    public SearchParams value(Object value) {
        this.value = value;
        return this;
    }
}
