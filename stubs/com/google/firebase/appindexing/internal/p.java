// Stand-in for Firebase App Indexing's user-actions client (shortened p): logs the actions.
package com.google.firebase.appindexing.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class p extends com.google.firebase.appindexing.f {
    public p(Context context) {
    }

    /**
     * This only logs the action and returns a task that has already succeeded; nothing is recorded
     * as it would be in Firebase.
     */
    @Override
    public Task<Void> a(com.google.firebase.appindexing.a_2 action) {
        Log.i("FirebaseUserActions", "end: " + action);
        com.google.android.gms.tasks.TaskCompletionSource<Void> done = new com.google.android.gms.tasks.TaskCompletionSource<>();
        done.setResult((Void) null);
        return done.getTask();
    }
}
