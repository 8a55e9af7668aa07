// Stand-in for Firebase App Indexing's index client (shortened g): logs the indexables.
package com.google.firebase.appindexing.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public final class g extends com.google.firebase.appindexing.b {
    public g(Context context) {
    }

    /**
     * This only logs the indexables and returns a task that has already succeeded; nothing is
     * written to an on-device index as it would be in Firebase.
     */
    @Override
    public Task<Void> a(com.google.firebase.appindexing.g... indexables) {
        Log.i("FirebaseAppIndex", "update: " + Arrays.toString(indexables));
        com.google.android.gms.tasks.TaskCompletionSource<Void> done = new com.google.android.gms.tasks.TaskCompletionSource<>();
        done.setResult((Void) null);
        return done.getTask();
    }
}
