// Stand-in for the realtime database client's snapshot (com.firebase.client.DataSnapshot): one node of the JSON tree, mapped to model classes through Gson.
package com.firebase.client;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final JsonElement value;
    private final boolean ordered; // children already in query order

    DataSnapshot(String key, JsonElement value, boolean ordered) {
        this.key = key;
        this.value = value;
        this.ordered = ordered;
    }

    public String getKey() { return key; }

    public boolean exists() { return value != null; }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : Query.GSON.fromJson(value, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) children.add(new DataSnapshot(e.getKey(), e.getValue(), false));
            // Keys sort in plain string order here, so "10" comes before "9"; the client puts keys
            // that look like integers first, in numeric order.
            if (!ordered) children.sort((a, b) -> a.key.compareTo(b.key));
        }
        return children;
    }
}
