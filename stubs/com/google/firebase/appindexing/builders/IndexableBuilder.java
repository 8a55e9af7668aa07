// Stand-in for Firebase App Indexing's IndexableBuilder: type, name, url into a Thing.
package com.google.firebase.appindexing.builders;

import android.os.Bundle;

import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.internal.Thing;

public class IndexableBuilder<T extends IndexableBuilder<?>> {
    private final String type;
    private final Bundle properties = new Bundle();
    private String url;

    protected IndexableBuilder(String type) {
        this.type = type;
    }

    /** Set url. */
    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    /** Set name. */
    @SuppressWarnings("unchecked")
    public T setName(String name) {
        properties.putStringArray("name", new String[]{name});
        return (T) this;
    }

    /** Build. */
    public final Indexable build() {
        return new Thing(new Bundle(properties), new Indexable.Metadata.Builder().a(), url, type);
    }
}
