// Stand-in for Firebase App Indexing's user-actions client (shortened p): logs the actions.
package com.google.firebase.appindexing.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.d.f;

public final class p extends com.google.firebase.appindexing.FirebaseUserActions {
    public p(Context context) {
    }

    @Override
    public f<Void> end(com.google.firebase.appindexing.Action action) {
        Log.i("FirebaseUserActions", "end: " + action);
        com.google.android.gms.d.g<Void> done = new com.google.android.gms.d.g<>();
        done.a((Void) null);
        return done.a();
    }
}
