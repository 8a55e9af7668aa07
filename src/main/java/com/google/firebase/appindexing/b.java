/*
 * Hands out one shared instance of the indexing API, created lazily from the default FirebaseApp's
 * application context. It is held only through a WeakReference, so once no caller keeps it, it can
 * be collected and the next call makes a new one; synchronized stops two threads from creating
 * instances at once.
 */
package com.google.firebase.appindexing;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class b {
    private static WeakReference<b> a;

    public static synchronized b a() {
        b instance;
        b indexApi = a == null ? null : a.get();
        if (indexApi != null) {
            return indexApi;
        }
        Context applicationContext = com.google.firebase.FirebaseApp.getInstance().getApplicationContext();
        instance = new com.google.firebase.appindexing.internal.g(applicationContext);
        a = new WeakReference<>(instance);
        return instance;
    }

    public abstract com.google.android.gms.tasks.Task<Void> a(g... indexables);
}
