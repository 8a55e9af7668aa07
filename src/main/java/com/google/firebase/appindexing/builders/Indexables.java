package com.google.firebase.appindexing.builders;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.appindexing.Indexable;

public final class Indexables {
    public static Indexable a(String type, String url) {
        // Neither type nor url may be null; both go through Preconditions.a before building.
        Preconditions.a((Object) type);
        Preconditions.a((Object) url);
        return new Indexable.Builder().b(url).a(type).a();
    }
}
