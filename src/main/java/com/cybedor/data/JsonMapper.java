/*
 * Lazily creates one shared holder on the first getInstance call, and every caller gets the same
 * Gson. The synchronized getter keeps two threads from each building their own holder.
 */
package com.cybedor.data;

import com.google.gson.Gson;

/**
 * Holds the one Gson instance the app uses to turn models into JSON and back.
 */
public class JsonMapper {
    private static JsonMapper instance;
    private final Gson gson = new Gson();

    private JsonMapper() {
    }

    public static synchronized JsonMapper getInstance() {
        if (instance == null) {
            instance = new JsonMapper();
        }

        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
