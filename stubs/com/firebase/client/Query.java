// Stand-in for the realtime database client's query (com.firebase.client.Query): reads, ordering and listeners over the one in-process JSON tree.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    static final Gson GSON = new Gson();
    // The database: an immutable-by-convention tree; every write copies the nodes on its path.
    private static JsonElement root = load();
    private static final List<Query> watchers = new ArrayList<>();

    final List<String> path;
    final String orderBy; // null: by key; "$key": orderByKey; else a child name
    final JsonElement start, end;
    private ValueEventListener valueListener;
    private ChildEventListener childListener;
    private JsonElement last;

    Query(List<String> path, String orderBy, JsonElement start, JsonElement end) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByKey() { return new Query(path, "$key", start, end); }

    public Query orderByChild(String child) { return new Query(path, child, start, end); }

    public Query startAt(String value) { return new Query(path, orderBy, new JsonPrimitive(value), end); }

    public Query endAt(String value) { return new Query(path, orderBy, start, new JsonPrimitive(value)); }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        post(() -> {
            JsonElement now;
            synchronized (Query.class) { now = view(); }
            listener.onDataChange(snapshot(now));
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        watch(listener, null);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        watch(null, listener);
        return listener;
    }

    /**
     * Watchers are dropped only by reset(); there is no removeEventListener here as there is on
     * the client.
     */
    private void watch(ValueEventListener v, ChildEventListener c) {
        Query w = new Query(path, orderBy, start, end);
        w.valueListener = v;
        w.childListener = c;
        synchronized (Query.class) {
            watchers.add(w);
            w.notifyChanges(true);
        }
    }

    private DataSnapshot snapshot(JsonElement value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value, orderBy != null || start != null || end != null);
    }

    // Current data at this location, children filtered and ordered by the query.
    private JsonElement view() {
        JsonElement node = root;
        for (int i = 0; i < path.size() && node != null; i++) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(path.get(i)) : null;
        }
        if (node == null || !node.isJsonObject() || (orderBy == null && start == null && end == null)) return node;
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(node.getAsJsonObject().entrySet());
        // Ties, and orderByKey, use plain string order of keys here, not the client's order, which
        // puts integer-like keys first in numeric order.
        children.sort(Comparator.comparing((Map.Entry<String, JsonElement> e) -> sortValue(e), Query::compare).thenComparing(Map.Entry::getKey));
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : children) {
            JsonElement v = sortValue(e);
            if ((start == null || compare(v, start) >= 0) && (end == null || compare(v, end) <= 0)) result.add(e.getKey(), e.getValue());
        }
        return result.size() == 0 ? null : result;
    }

    private JsonElement sortValue(Map.Entry<String, JsonElement> e) {
        if (orderBy == null || orderBy.equals("$key")) return new JsonPrimitive(e.getKey());
        JsonElement v = e.getValue();
        return v.isJsonObject() ? v.getAsJsonObject().get(orderBy) : null;
    }

    // The database's order of values: missing, false, true, numbers, strings, objects.
    static int compare(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }

    private static int rank(JsonElement v) {
        if (v == null || v.isJsonNull()) return 0;
        if (!v.isJsonPrimitive()) return 5;
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isBoolean() ? (p.getAsBoolean() ? 2 : 1) : p.isNumber() ? 3 : 4;
    }

    // Delivers what changed since the last delivery to this watcher (all of it the first time).
    private void notifyChanges(boolean first) {
        final JsonElement now = view();
        if (!first && Objects.equals(now, last)) return;
        final JsonElement before = last;
        last = now;
        if (valueListener != null) {
            final ValueEventListener l = valueListener;
            post(() -> l.onDataChange(snapshot(now)));
            return;
        }
        // onChildMoved is never called here, unlike the client, which reports a child whose place
        // in the query order changed.
        final ChildEventListener l = childListener;
        Map<String, JsonElement> old = children(before), cur = children(now);
        for (final Map.Entry<String, JsonElement> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) post(() -> l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue(), false)));
        }
        String previous = null;
        for (final Map.Entry<String, JsonElement> e : cur.entrySet()) {
            final String prev = previous;
            final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue(), false);
            if (!old.containsKey(e.getKey())) post(() -> l.onChildAdded(s, prev));
            else if (!old.get(e.getKey()).equals(e.getValue())) post(() -> l.onChildChanged(s, prev));
            previous = e.getKey();
        }
    }

    private static Map<String, JsonElement> children(JsonElement node) {
        Map<String, JsonElement> map = new LinkedHashMap<>();
        if (node != null && node.isJsonObject()) {
            for (DataSnapshot s : new DataSnapshot(null, node, false).getChildren()) map.put(s.getKey(), s.value);
        }
        return map;
    }

    static synchronized void write(List<String> at, JsonElement value) {
        root = put(root, at, 0, clean(value));
        for (Query w : new ArrayList<>(watchers)) w.notifyChanges(false);
    }

    private static JsonElement put(JsonElement node, List<String> at, int i, JsonElement value) {
        if (i == at.size()) return value;
        JsonObject copy = new JsonObject();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) copy.add(e.getKey(), e.getValue());
        }
        JsonElement child = put(copy.get(at.get(i)), at, i + 1, value);
        if (child == null) copy.remove(at.get(i));
        else copy.add(at.get(i), child);
        return copy.size() == 0 ? null : copy;
    }

    // The database keeps no nulls and no empty objects.
    static JsonElement clean(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        // JSON arrays stay leaves here, so getChildren() finds no children in them; the client
        // stores a list as an object keyed "0", "1" and so on.
        if (!v.isJsonObject()) return v;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
            JsonElement c = clean(e.getValue());
            if (c != null) o.add(e.getKey(), c);
        }
        return o.size() == 0 ? null : o;
    }

    static synchronized void reset() {
        root = load();
        watchers.clear();
    }

    private static JsonElement load() {
        try (InputStream in = Query.class.getResourceAsStream("seed.json")) {
            return in == null ? null : clean(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("database seed unreadable", e);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
