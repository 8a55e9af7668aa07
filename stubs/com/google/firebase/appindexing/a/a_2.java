// Stand-in for Firebase App Indexing's IndexableBuilder (shortened a.a_2): type, name, url into a Thing.
package com.google.firebase.appindexing.a;

import android.os.Bundle;

import com.google.firebase.appindexing.g;
import com.google.firebase.appindexing.internal.Thing;

public class a_2<T extends a_2<?>> {
    private final String type;
    private final Bundle properties = new Bundle();
    private String url;

    protected a_2(String type) {
        this.type = type;
    }

    /** Set url. */
    @SuppressWarnings("unchecked")
    public T b(String url) {
        this.url = url;
        return (T) this;
    }

    /** Set name. */
    @SuppressWarnings("unchecked")
    public T a(String name) {
        properties.putStringArray("name", new String[]{name});
        return (T) this;
    }

    /** Build. */
    public final g a() {
        return new Thing(new Bundle(properties), new g.b.a_2().a(), url, type);
    }
}
