// Stand-in for the realtime database client (com.firebase.client.Firebase): a reference into the one in-process database, whatever host the URL names.
package com.firebase.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Firebase extends Query {
    private final String host; // "https://host", kept for toString()

    public interface CompletionListener {
        void onComplete(FirebaseError error, Firebase ref);
    }

    public Firebase(String url) {
        this(url.substring(0, slash(url)), segments(url));
    }

    private static int slash(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return slash < 0 ? url.length() : slash;
    }

    private Firebase(String host, List<String> path) {
        super(path, null, null, null);
        this.host = host;
    }

    private static List<String> segments(String url) {
        List<String> path = new ArrayList<>();
        for (String s : url.substring(slash(url)).split("/")) {
            if (!s.isEmpty()) path.add(s);
        }
        return path;
    }

    public static void setAndroidContext(Context context) {
        // The database lives in this process: there is no disk cache or connection to set up.
    }

    // Brings the database back to its seed and drops every listener (for tests).
    public static void resetForTests() {
        Query.reset();
    }

    /**
     * Child names are not checked here, unlike the client, which throws on a path holding '.',
     * '#', '$', '[' or ']'.
     */
    public Firebase child(String child) {
        List<String> sub = new ArrayList<>(path);
        sub.addAll(segments(host + "/" + child));
        return new Firebase(host, sub);
    }

    public void setValue(Object value) {
        write(path, GSON.toJsonTree(value));
    }

    public void removeValue() {
        write(path, null);
    }

    public void removeValue(final CompletionListener listener) {
        write(path, null);
        post(() -> listener.onComplete(null, this));
    }

    @Override
    public String toString() {
        return host + "/" + String.join("/", path);
    }
}
