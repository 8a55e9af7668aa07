/*
 * Hands out one shared instance of the action API, a p built from the default FirebaseApp's
 * application context. It is kept only through a WeakReference, so the next call after collection
 * creates another, and synchronized keeps concurrent calls from making two.
 */
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.firebase.appindexing.internal.p;

import java.lang.ref.WeakReference;

public abstract class f {
    private static WeakReference<f> a;

    public static synchronized f a() {
        f instance;
        f actionApi = a == null ? null : a.get();
        if (actionApi != null) {
            return actionApi;
        }
        Context applicationContext = com.google.firebase.FirebaseApp.getInstance().getApplicationContext();
        instance = new p(applicationContext);
        a = new WeakReference<>(instance);
        return instance;
    }

    public abstract com.google.android.gms.tasks.Task<Void> a(a_2 action);
}
