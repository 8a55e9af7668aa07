// Stand-in for Firebase App Indexing's ActionImpl (shortened a_2): an action of a type on an object.
package com.google.firebase.appindexing.internal;

public final class a_2 implements com.google.firebase.appindexing.a_2 {
    private final String type, name, url, result, id;
    private final c metadata;

    public a_2(String type, String name, String url, String result, c metadata, String id) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.result = result;
        this.metadata = metadata;
        this.id = id;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", name=" + name + ", url=" + url + ", result=" + result + ", id=" + id + ", " + metadata + "}";
    }
}
