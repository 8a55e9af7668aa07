package com.google.firebase.appindexing.builders;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.appindexing.Indexable;

public final class Indexables {
    public static Indexable newSimple(String type, String url) {
        // Neither type nor url may be null; both go through Preconditions.checkNotNull before building.
        Preconditions.checkNotNull((Object) type);
        Preconditions.checkNotNull((Object) url);
        return new Indexable.Builder().setUrl(url).setName(type).build();
    }
}
